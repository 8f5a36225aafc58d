/*
 * Abstract activity base that adds a reusable loading dialog with a spinning image, a helper to
 * hide the soft keyboard, and registration on the shared main-thread event bus for as long as the
 * activity lives. showDialog builds the dialog lazily and reuses it until dismissDialog drops it,
 * so the next show builds it again.
 */
package com.evnerex.footprint.base;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnerex.footprint.R;
import com.evnerex.footprint.event.BroadCastEvent;
import com.evnerex.footprint.event.EventBus;
import com.squareup.otto.ThreadEnforcer;

import zuo.biao.library.base.BaseActivity;

public abstract class FFBaseActivity extends BaseActivity {

    Dialog dialog;
    private Animation anim;
    private ImageView load_image;
    private TextView load_text;


    public void showDialog(String msg, boolean canCancel) {

        // The dialog, animation and views are built only on the first call after creation or after
        // a dismissal, and canCancel is read only here, so later calls keep the first value while
        // the dialog exists.
        if (dialog == null) {
            {
                anim = AnimationUtils.loadAnimation(this, R.anim.my_anim);
                anim.setInterpolator(new LinearInterpolator());
            }
            dialog = new Dialog(this, R.style.dialog);
            Window window = dialog.getWindow();
            window.setContentView(R.layout.showdialog_layout);
            load_image = (ImageView) window.findViewById(R.id.load_image1);
            load_text = (TextView) window.findViewById(R.id.load_text);
            if (dialog != null)
                dialog.setCanceledOnTouchOutside(canCancel);
            load_image.startAnimation(anim);
        }
        // A dialog that is already showing is left alone, so its message text is not updated.
        if (!dialog.isShowing()) {
            load_text.setText(msg);
            load_image.startAnimation(anim);
            dialog.show();
        }
    }

    private AnimationDrawable animationDrawable;

    public void dismissDialog() {
        if (anim != null)
            anim.cancel();
        if (dialog != null) {
            dialog.dismiss();
            // Setting the field to null makes the next showDialog build a new dialog, which picks
            // up a new canCancel.
            dialog = null;

        }
    }

    protected void hideSoftKeyboard() {
        // Does nothing when the window's soft input mode is the hidden state; otherwise it hides
        // the keyboard only if some view has focus, because that view's window token is needed.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and unregistered in onDestroy, so subclass subscriber
        // methods get events from the common bus only while the activity lives.
        EventBus.getEventBus(BroadCastEvent.EVENTBUS_COMMON, ThreadEnforcer.MAIN).register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getEventBus(BroadCastEvent.EVENTBUS_COMMON, ThreadEnforcer.MAIN).unregister(this);
    }


}
