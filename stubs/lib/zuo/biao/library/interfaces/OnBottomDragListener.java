// Stand-in for ZBLibrary's OnBottomDragListener: the callback a BaseActivity gives the back key to.
package zuo.biao.library.interfaces;

public interface OnBottomDragListener {

    void onDragBottom(boolean rightToLeft);
}
