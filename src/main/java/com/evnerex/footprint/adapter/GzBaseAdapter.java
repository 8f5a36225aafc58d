/*
 * Base for the list adapters. It holds the item click and long-click listeners that subclasses
 * hand to each new view holder. It also runs a modal loading dialog with an animated image and a
 * message: showDialog builds and shows it, and dismissDialog stops the animation and closes it.
 */
package com.evnerex.footprint.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnerex.footprint.R;

public abstract class GzBaseAdapter extends RecyclerView.Adapter  {

    /**
     * Subclasses read this when creating view holders, so it must be set before rows are created
     * to reach them.
     */
    public MyItemClickListener mListener;
    public MyItemLongClickListener mLongClickListener;

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }

    public void setOnItemLongClickListener(MyItemLongClickListener listener) {
        this.mLongClickListener = listener;
    }

    private Animation anim;

    private ImageView load_image;

    Dialog dialog;

    public void showDialog(Context context, String message, boolean isCanCancel) {
        // A linear interpolator keeps the animation at a steady pace.
        anim = AnimationUtils.loadAnimation(context, R.anim.my_anim);
        LinearInterpolator lir = new LinearInterpolator();
        anim.setInterpolator(lir);


        dialog = new  Dialog(context, R.style.dialog);
        // The dialog is shown before its window's content is set, and each call replaces the
        // dialog field, so calling twice without dismissing leaves the first dialog open.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.showdialog_layout);
        load_image = (ImageView) window.findViewById(R.id.load_image1);

        TextView load_text = (TextView) window.findViewById(R.id.load_text);
        load_text.setText(message);
        dialog.setCanceledOnTouchOutside(isCanCancel);
        load_image.startAnimation(anim);

    }


    public void dismissDialog() {
        if (anim!=null){
            anim.cancel();
        }
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field makes a second call a no-op.
            dialog = null;
        }
    }

    /**
     * Closes the dialog it is given, not the field, which stays set.
     */
    protected void dialogCancel(DialogInterface dialog) {
        if (anim!=null){
            anim.cancel();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
