// Stand-in for ZBLibrary's BaseActivity: a FragmentActivity that binds the title view of its
// content, hands the back key to an OnBottomDragListener and leaves the screen on a return click.
package zuo.biao.library.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import zuo.biao.library.interfaces.OnBottomDragListener;

public abstract class BaseActivity extends FragmentActivity {

    protected BaseActivity context;
    /** The content view's view with id "tvBaseTitle", or null when it has none. */
    protected TextView tvBaseTitle;
    private OnBottomDragListener onBottomDragListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screens of this base draw their own title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
    }

    public void setContentView(int layoutResID, OnBottomDragListener listener) {
        setContentView(layoutResID);
        onBottomDragListener = listener;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Looked up by name: the id belongs to the app's resources, not to this library.
        int id = getResources().getIdentifier("tvBaseTitle", "id", getPackageName());
        tvBaseTitle = id == 0 ? null : (TextView) findViewById(id);
    }

    public abstract Activity getActivity();

    public abstract void initView();

    public abstract void initData();

    public abstract void initEvent();

    public void onReturnClick(View v) {
        finish();
    }

    public void onForwardClick(View v) {
    }

    @Override
    public void onBackPressed() {
        if (onBottomDragListener != null) {
            onBottomDragListener.onDragBottom(false);
        } else {
            super.onBackPressed();
        }
    }
}
