// Stand-in for XRecyclerView2, a variant of XRecyclerView that the app's layouts name; it behaves
// as XRecyclerView.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

public class XRecyclerView2 extends XRecyclerView {

    public XRecyclerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
