/*
 * Base screen that subclasses fill in by giving a layout id and three setup hooks, which onCreate
 * runs in a fixed order: layout, title bar, views, data. It keeps one shared Dialog field that two
 * builders write to. showDialog makes a small spinner dialog. createDialog makes a screen-sized
 * loading overlay that setNoNetWork can switch into a reload prompt. The back key, onStop,
 * onDestroy and the cancel paths dismiss that dialog and stop its animations. It also offers an
 * optional custom action bar, status bar tinting, statistics calls on resume and pause, a toast
 * shortcut and keyboard hiding.
 */
package com.evnerex.footprint.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.evnerex.footprint.R;
import com.evnerex.footprint.utils.util.ActivityManager;
import com.evnerex.footprint.utils.util.DensityUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public abstract class GzBaseTooolBarActivity extends AppCompatActivity implements DialogInterface.OnCancelListener {

    private static final String TAG = "GzBaseTooolBarActivity";

    /**
     * Layout resource handed to setContentView before any other hook runs.
     */
    public abstract int getContentView();

    public abstract void initView();

    public abstract void setTitleBarView();

    public abstract void initData();

    /**
     * The public toolbar view fields are assigned only inside setCustomActionBar and stay null
     * until a subclass calls it.
     */
    ActionBar actionBar;
    public TextView title;
    public ImageView imgv_more;
    public RelativeLayout btn_more_menu;
    public EditText search_src_text, search_src_text3;
    public ImageView btn_collect;
    public TextView right_text;
    public LinearLayout main_back, main_search, main_back2,close_web;
    public TextView reful;
    public RelativeLayout toolbar1, right_layout, toolbar2, toolbar3;
    public TextView search, search3;
    public ImageView imgv_delete, imgv_delete3;

    private TextView tv_load;
    private ImageView load_image;
    private TextView load_text;
    private ImageView imgv_load;
    private LinearLayout ll_load;
    private TextView tv_reload;

    protected InputMethodManager inputMethodManager;
    private Animation anim;
    private AnimationDrawable animationDrawable;//播放正在加载Animation
    /**
     * Fallback window size, replaced in onCreate by the measured screen size and used as the
     * loading overlay's width and height.
     */
    private int p_w = 450;
    private int p_h = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher MAIN intent reaching an instance that is not the task root means the app's
        // task already exists, so this copy finishes at once without running any setup hooks.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        setContentView(getContentView());
        p_w = DensityUtils.getScreenW(this);
        p_h = DensityUtils.getScreenH(this);
        // setTitleBarView runs before initView, so a subclass that calls setCustomActionBar there
        // has the toolbar fields ready when initView uses them.
        setTitleBarView();
        initView();
        initData();
        // Registered here and removed again in onDestroy.
        ActivityManager.getInstance().addActivity(this);
        inputMethodManager = (InputMethodManager) this.getSystemService(
                this.INPUT_METHOD_SERVICE);

    }

    /**
     * 自定义ToolBar
     */
    public void setCustomActionBar() {
        //初始化ToolBar
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        // Inflated without a parent, so the centered wrap-content params passed to setCustomView
        // decide its size.
        View mActionBarView = LayoutInflater.from(this).inflate(R.layout.layout_actionbar, null);
        actionBar = getSupportActionBar();
        actionBar.setCustomView(mActionBarView, lp);
        // setDisplayOptions replaces every display option with custom-view-only, which hides the
        // default home and title parts.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        title = (TextView) mActionBarView.findViewById(R.id.title);
        main_back = (LinearLayout) mActionBarView.findViewById(R.id.main_back);
        close_web = (LinearLayout) mActionBarView.findViewById(R.id.close_web);
        right_text = (TextView) mActionBarView.findViewById(R.id.right_text);
        main_search = (LinearLayout) mActionBarView.findViewById(R.id.main_search);
        right_layout = (RelativeLayout) mActionBarView.findViewById(R.id.right_layout);
        btn_collect = (ImageView) mActionBarView.findViewById(R.id.btn_collect);
        imgv_more = (ImageView) mActionBarView.findViewById(R.id.imgv_more);
        btn_more_menu = (RelativeLayout) mActionBarView.findViewById(R.id.btn_more_menu);
        reful = (TextView) mActionBarView.findViewById(R.id.reful);
        // 设置背景颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.c5, getApplicationContext().getTheme()));
        } else {
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.c5));
        }
        // Default state shows only the back button; subclasses change visibility after this call
        // to pick a toolbar variant.
        main_search.setVisibility(View.GONE);
        right_layout.setVisibility(View.GONE);
        main_back.setVisibility(View.VISIBLE);
        main_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The same inflated layout also holds the toolbar1, toolbar2 and toolbar3 variants;
        // toolbar2 and toolbar3 each carry their own search field, search button and clear icon.
        toolbar1 = (RelativeLayout) mActionBarView.findViewById(R.id.toolbar1);
        toolbar2 = (RelativeLayout) mActionBarView.findViewById(R.id.toolbar2);
        main_back2 = (LinearLayout) mActionBarView.findViewById(R.id.main_back2);
        search_src_text = (EditText) mActionBarView.findViewById(R.id.search_src_text);
        search = (TextView) mActionBarView.findViewById(R.id.search);
        imgv_delete = (ImageView) mActionBarView.findViewById(R.id.imgv_delete);
        toolbar3 = (RelativeLayout) mActionBarView.findViewById(R.id.toolbar3);
        search_src_text3 = (EditText) mActionBarView.findViewById(R.id.search_src_text3);
        search3 = (TextView) mActionBarView.findViewById(R.id.search3);
        imgv_delete3 = (ImageView) mActionBarView.findViewById(R.id.imgv_delete3);
        main_back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Zero elevation removes the shadow line under the action bar on Lollipop and later.
            getSupportActionBar().setElevation(0);
        }
    }


    /**
     * 沉浸式效果
     *
     * @param res
     */
    @SuppressWarnings("deprecation")
    public void setStatusBarHeight(boolean res) {
        // true makes the status bar translucent with a transparent tint; false clears that flag
        // and tints with c1. Below KitKat both values do nothing.
        SystemBarTintManager tintManager = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (res) {
                // transparent status bar tint
                setTranslucentStatus(this, true);
                tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.transtrant);
            } else {
                setTranslucentStatus(this, false);
                tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.c1);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the translucent-status bit is set or cleared; OR and AND-NOT leave every other
        // window flag as it was.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            // The dialog is dismissed before the screen goes away, since a dialog still showing on
            // a destroyed activity leaks its window.
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            ActivityManager.getInstance().removeActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 全部页面的dialog都采用这边的
     */
    Dialog dialog;

    @Override
    protected void onStop() {
        super.onStop();
        // Hidden but kept, so the next show reuses the same instance. The no-network overlay
        // stays up (its dismiss would finish the screen) until the user reloads or onDestroy.
        if (null != dialog && dialog.isShowing() && !(null != tv_reload && tv_reload.getVisibility() == View.VISIBLE)) {
            dialog.dismiss();
        }
    }

    /**
     * load_text is the spinner dialog's text view, so this needs showDialog to have built the
     * dialog first.
     */
    public void setToastext(final String message) {
        if (dialog.isShowing()) {
            load_text.setText(message);
        }
    }


    /**
     * Builds the spinner dialog lazily on the first call and reuses it afterwards. isCanCancel is
     * applied only at build time, so later calls cannot change it.
     */
    public void showDialog(final String message, boolean isCanCancel) {
        if (dialog == null) {
            anim = AnimationUtils.loadAnimation(this, R.anim.my_anim);
            LinearInterpolator lir = new LinearInterpolator();
            anim.setInterpolator(lir);
            dialog = new Dialog(this, R.style.dialog);
            Window window = dialog.getWindow();
            window.setContentView(R.layout.showdialog_layout);
            load_image = (ImageView) window.findViewById(R.id.load_image1);
            load_text = (TextView) window.findViewById(R.id.load_text);
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(isCanCancel);
            }
            load_image.startAnimation(anim);
        }
        // Each new show resets the message and restarts the rotation, because dismissing the
        // dialog leaves the old animation state behind.
        if (!dialog.isShowing()) {
            load_text.setText(message);
            load_image.startAnimation(anim);
            dialog.show();
        }
    }

    /**
     * createDialog runs first, so showDialog finds the dialog already built and runs only its show
     * branch. The try lets the overlay still start its frame animation and show below if that call
     * throws.
     */
    public void showDialog1() {

        createDialog();
        try {
            showDialog("正在加载", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != animationDrawable) {
            animationDrawable.start();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    private void createDialog() {

        // A dialog built by showDialog lacks this layout's views, so it is replaced.
        if (dialog != null && dialog.findViewById(R.id.ll_load) == null) {
            dismissDialog();
        }
        // Builds the overlay centered at offset 0,0 and sized p_w by p_h, which is the full screen
        // measured in onCreate. The image in layout_load_default must carry an AnimationDrawable
        // for the cast below.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.dialog);
            Window window = dialog.getWindow();
            window.setContentView(R.layout.layout_load_default);
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            lp.x = 0; //新位置X坐标
            lp.y = 0; //新位置Y坐标
            lp.width = p_w; //宽度
            lp.height = p_h; //高度
            window.setAttributes(lp);
            ll_load = (LinearLayout) window.findViewById(R.id.ll_load);
            imgv_load = (ImageView) window.findViewById(R.id.imgv_load);
            tv_load = (TextView) window.findViewById(R.id.tv_load);
            tv_reload = (TextView) window.findViewById(R.id.tv_reload);
            animationDrawable = (AnimationDrawable) imgv_load.getDrawable();
            ll_load.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            //如果点击的是返回键的位置且在显示dialog的情况下：直接finish
                            Log.e(TAG, "onTouch: " + event.getX());
                            // Only fires when setCustomActionBar has run (main_back set). A press
                            // inside the top-left 150 by 200 pixel box, where the back button sits
                            // under the overlay, finishes the screen. For example, a press at
                            // (100, 120) finishes, while one at (160, 50) falls through.
                            if (null != main_back && null != dialog && dialog.isShowing() && event.getAction() == MotionEvent.ACTION_DOWN && 0 < event.getX() && 0 < event.getY() && event.getX() < 150 && event.getY() < 200) {
                                finish();
                                return true;
                            }
                            return false;
                        }
                    }
            );
            dialog.setCanceledOnTouchOutside(true);
            // The back key finishes the screen once per press, since a repeat count of 0 ignores
            // auto-repeats while the key is held. Returning false lets the dialog still run its
            // own back handling.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK)
                            && event.getRepeatCount() == 0) {
                        finish();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Turns the overlay into a no-network prompt. A visible tv_reload is the marker that onStop
     * and the dismiss listener below check.
     */
    public void setNoNetWork(ReLoadClickListener reLoadClickListener) {
        createDialog();
        imgv_load.setImageResource(R.drawable.mf_nonet);
        tv_reload.setVisibility(View.VISIBLE);
        tv_load.setText("网络你去哪里了呀");
        // A tap on the overlay restores the loading image and text, hides the reload hint and asks
        // the caller to load again. With a null listener the tap does nothing.
        ll_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != reLoadClickListener) {
                    imgv_load.setImageResource(R.drawable.loading_default);
                    tv_reload.setVisibility(View.GONE);
                    tv_load.setText("正在努力加载中...");
                    reLoadClickListener.reload();
                }
            }
        });
        // Dismissing while the reload hint is still visible finishes the screen; after a reload
        // tap has hidden it, a dismiss only closes the overlay.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (tv_reload.getVisibility() == View.VISIBLE) {
                    GzBaseTooolBarActivity.this.finish();
                }
            }
        });
        try {
            // The isFinishing check keeps a window from being added to a screen that is already
            // closing.
            if (!dialog.isShowing() && !isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置dialog layout_width 为竖屏或者横屏的窗口的宽
     *
     * @param isLandscape 是否是横屏
     */
    public void isShowingDialog(boolean isLandscape) {
        // Swaps the stored width and height for landscape. For example, a 1080x1920 measurement
        // becomes a 1920-wide, 1080-tall overlay. Only a dialog that is currently showing is
        // resized.
        if (dialog != null && dialog.isShowing()) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            if (isLandscape) {
                lp.width = p_h;
                lp.height = p_w;
            } else {
                lp.width = p_w;
                lp.height = p_h;
            }
            window.setAttributes(lp);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Back dismisses a visible dialog and then installs a listener that finishes the
            // screen on a later dismiss. That listener replaces any earlier one, including the
            // no-network listener.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (dialog != null)) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        GzBaseTooolBarActivity.this.finish();
                    }
                });
            }
        } catch (Exception e) {
            // do nothing
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clearing the field makes the next showDialog or createDialog build a fresh dialog;
     * createDialog uses this to throw away a spinner dialog.
     */
    public void dismissDialog() {
        if (anim != null) {
            anim.cancel();
        }
        if (null != animationDrawable) {
            animationDrawable.stop();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Unlike dismissDialog, this keeps the shared field, so the same dialog can be shown again.
     */
    protected void dialogCancel(DialogInterface dialog) {
        if (anim != null) {
            anim.cancel();
        }
        if (null != animationDrawable) {
            animationDrawable.stop();
        }
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (anim != null) {
            anim.cancel();
        }
        if (null != animationDrawable) {
            animationDrawable.stop();
        }
        dialogCancel(dialog);
    }

    //百度
    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are reported as a pair so the statistics service can measure time spent
        // on each screen.
        com.baidu.mobstat.StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.baidu.mobstat.StatService.onPause(this);
    }


    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    protected void hideSoftKeyboard() {
        // Skipped when the window already asks for a hidden keyboard, and only run when a view has
        // focus, because its window token is needed to hide the keyboard.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Called from a tap on the no-network overlay after it has switched back to its loading look.
     */
    public interface ReLoadClickListener {
        void reload();
    }

}
