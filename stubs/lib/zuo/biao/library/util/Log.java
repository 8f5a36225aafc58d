// Stand-in for ZBLibrary's Log: forwards to android.util.Log.
package zuo.biao.library.util;

public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
