/*
 * Gives subclass fragments one reusable progress dialog and an in-layout loading panel that can
 * switch to a no-network state. showDialog builds the dialog on first use and shows it.
 * dismissDialog closes it and drops it, so the next showDialog builds a fresh one. initLoadView
 * must run before setLoadViewGONE or setNoNetWork, because those use the views it looks up.
 */
package com.evnerex.footprint.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnerex.footprint.R;

public class GzBaseFragment extends Fragment implements DialogInterface.OnCancelListener {

    /**
     * Null whenever no progress dialog exists; dismissDialog resets it to null.
     */
    Dialog dialog;

    private TextView tv_load;
    private TextView tv_reload;
    private Animation anim;
    private AnimationDrawable animationDrawable;
    private ImageView imgv_load;
    private LinearLayout ll_load;
    private TextView load_text;
    private ImageView load_image;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 显示提示对话框
     *
     * @param message ,显示在对话框上的文字
     */
    public void showDialog(String message, boolean isCanCancel) {// 显示进度对话框
        // isCanCancel takes effect only when the dialog is built. Later calls reuse the dialog and
        // ignore it.
        if (dialog == null) {
            anim=AnimationUtils.loadAnimation(getActivity(), R.anim.my_anim);
            LinearInterpolator lir = new LinearInterpolator();
            anim.setInterpolator(lir);
            dialog = new Dialog(getActivity(), R.style.dialog);
            Window window = dialog.getWindow();
            window.setContentView(R.layout.showdialog_layout);
            load_image = (ImageView) window
                    .findViewById(R.id.load_image1);
            load_text = (TextView) window
                    .findViewById(R.id.load_text);
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(isCanCancel);
            }

            load_image.startAnimation(anim);
        }

        // If the dialog is already showing, its text is left as it is. For example, a second call
        // with new text while the first is visible does not change the message.
        if (!dialog.isShowing()) {
            load_text.setText(message);
            load_image.startAnimation(anim);
            dialog.show();
        }
    }


    /**
     * 隐藏提示对话框
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Dropping the reference means the next showDialog builds a new dialog, with the
            // cancel setting from that call.
            dialog = null;
        }
    }


    /**
     * Hook for subclasses. By default it only dismisses the dialog that was cancelled.
     */
    protected void dialogCancel(DialogInterface dialog) {
        if (dialog != null)
            dialog.dismiss();

    }


    @Override
    public void onCancel(DialogInterface dialog) {
        dialogCancel(dialog);
    }



    public void initLoadView(View view) {


        ll_load = (LinearLayout) view.findViewById(R.id.ll_load);
        ll_load.setBackgroundColor(getResources().getColor(R.color.c9));
        ll_load.setVisibility(View.GONE);
        imgv_load = (ImageView) view.findViewById(R.id.imgv_load);
        tv_load = (TextView) view.findViewById(R.id.tv_load);
        tv_reload = (TextView) view.findViewById(R.id.tv_reload);
        // The panel starts hidden, and a cancellable progress dialog is shown instead.
        showDialog("加载中", true);
    }

    public void setLoadViewGONE() {
        // animationDrawable is never assigned here
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        ll_load.setVisibility(View.GONE);
    }

    public void setNoNetWork(final ReLoadClickListener reLoadClickListener) {
        imgv_load.setImageResource(R.drawable.mf_nonet);
        tv_reload.setVisibility(View.VISIBLE);
        tv_load.setText("网络你去哪里了呀");
        // A tap on the panel does something only when a listener was given. It resets the text and
        // hides the reload prompt before calling reload.
        ll_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (reLoadClickListener != null) {
                    imgv_load.setImageResource(R.drawable.mf_nonet);
                    tv_reload.setVisibility(View.GONE);
                    tv_load.setText("正在努力加载中...");
                    reLoadClickListener.reload();
                }
            }
        });
    }

    /**
     * Callback that setNoNetWork runs when the user taps the panel to retry.
     */
    public interface ReLoadClickListener {
        public void reload();
    }
}
