// Stand-in for ZBLibrary's CommonUtil: only the screen start the app calls.
package zuo.biao.library.util;

import android.app.Activity;
import android.content.Intent;

public class CommonUtil {

    public static void toActivity(Activity context, Intent intent) {
        context.startActivity(intent);
    }
}
