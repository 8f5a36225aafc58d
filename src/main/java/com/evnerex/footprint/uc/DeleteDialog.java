/*
 * Confirmation dialog with a title, a message, an OK button and an optional cancel button, built
 * only through the static create method. The constructor inflates the layout and binds every view,
 * so the setters and listener methods can be called right after create and before show. Clicks go
 * to the caller's listener interfaces; neither button dismisses the dialog itself, so the listener
 * must do that.
 */
package com.evnerex.footprint.uc;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnerex.footprint.R;

/**
 * 删除 dialog
 */
public class DeleteDialog extends Dialog {

	private TextView tvOk, content, tvCancle, title;
	private ImageView line;
	private Dialog dialog;
	private Context context;
	private DeleteDialog instance;


	private SubmitClickListener onSubmitClickListener;


	/**
	 * hasCancle decides once, at construction, whether the cancel button and its divider are
	 * shown.
	 */
	public static DeleteDialog create(Context context, boolean hasCancle) {
		return new DeleteDialog(context,hasCancle);
	}

	private DeleteDialog(Context context, boolean hasCancle) {
		super(context, R.style.MyAlertDialog);
		init(context, hasCancle);
	}

	private void init(Context context, boolean hasCancle) {
		this.context = context;
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// Width is the full screen width in pixels, for example 1080 on a 1080-pixel-wide display,
		// so the dialog spans edge to edge.
		lp.width = context.getResources().getDisplayMetrics().widthPixels;

		View contentView = LayoutInflater.from(context).inflate(R.layout.layout_delete_dialog, null);
		setContentView(contentView, lp);
		line = (ImageView) contentView.findViewById(R.id.line);
		tvOk = (TextView) contentView.findViewById(R.id.tv_ok);
		tvCancle = (TextView) contentView.findViewById(R.id.tv_cancel);
		title = (TextView) contentView.findViewById(R.id.tv_title);
		content = (TextView) contentView.findViewById(R.id.tv_content);
		// GONE rather than INVISIBLE, so a hidden cancel button and divider take no space and the
		// OK button stands alone.
		if (hasCancle){
			tvCancle.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}else{
			tvCancle.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}

	}

	/**
	 * Each call replaces any earlier click handler on the OK button; a null listener leaves clicks
	 * doing nothing.
	 */
	public void setSubmitListener(final  SubmitClickListener onSubmitClickListener) {
		tvOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onSubmitClickListener != null) {
					onSubmitClickListener.submitClick();
					
				}
			}
		});

	}

	public void setCancelListener(final CancelClickListener onCancelClickListener) {
		tvCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onCancelClickListener != null) {
					onCancelClickListener.cancelClick();
				}
			}
		});

	}

	/**
	 * Overrides Dialog.setTitle so the resource text goes to the layout's title view, not the
	 * window title; an unknown resId makes getString throw.
	 */
	@Override
	public void setTitle(int resId) {
		this.setTitle(context.getResources().getString(resId));
	}

	public void setTitle(String title) {
		this.title.setText(title);
	}

	public void setContent(int resId) {
		this.setContent(context.getResources().getString(resId));
	}

	public void setContent(String content) {
		this.content.setText(content);
	}

	public void setSubmittext(String content) {
		this.tvOk.setText(content);
	}

	public void setCancle(String content){
		this.tvCancle.setText(content);
	}

	public void setTvOkColor(int color){
		this.tvOk.setTextColor(color);
	}

	public void setTvTitleColor(int color){
		this.title.setTextColor(color);
	}
	public TextView getTvOk(){
		return tvOk;
	}



	public interface SubmitClickListener {
		void submitClick();
	}
	public interface CancelClickListener {
		void cancelClick();
	}
}
