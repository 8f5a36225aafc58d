/*
 * A factory method builds the dialog with the app's dialog style. The constructor looks up the
 * four views once and keeps them for the setters, and each listener setter attaches a fresh click
 * handler to one button.
 */
package com.evnerex.footprint.uc;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evnerex.footprint.R;

/**
 * Confirm dialog with a title, a message, a cancel and an OK button. It shares DeleteDialog's
 * layout; both buttons only call their listeners, which dismiss it.
 */
public class CommentDialog extends Dialog {

	private TextView tvOk, tvCancel, title, content;

	/**
	 * The constructor is private, so this factory is the only way to get an instance.
	 */
	public static CommentDialog create(Context context) {
		return new CommentDialog(context);
	}

	private CommentDialog(Context context) {
		super(context, R.style.MyAlertDialog);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// Sets the content width to the full screen width in pixels rather than the style's
		// default width.
		lp.width = context.getResources().getDisplayMetrics().widthPixels;
		// Inflated with a null parent, so the layout parameters come from lp passed to
		// setContentView.
		View contentView = LayoutInflater.from(context).inflate(R.layout.layout_delete_dialog, null);
		setContentView(contentView, lp);
		tvOk = (TextView) contentView.findViewById(R.id.tv_ok);
		tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
		title = (TextView) contentView.findViewById(R.id.tv_title);
		content = (TextView) contentView.findViewById(R.id.tv_content);
		// Makes the cancel button and the divider visible, however the shared layout sets them.
		tvCancel.setVisibility(View.VISIBLE);
		contentView.findViewById(R.id.line).setVisibility(View.VISIBLE);
	}

	/**
	 * A String argument picks this overload over Dialog.setTitle(CharSequence), so the text goes
	 * into the layout's title view rather than the window title.
	 */
	public void setTitle(String title) {
		this.title.setText(title);
	}

	public void setContent(String content) {
		this.content.setText(content);
	}

	/**
	 * Replaces any earlier OK handler. Nothing here dismisses the dialog, so it stays open unless
	 * the listener closes it.
	 */
	public void setSubmitListener(final SubmitClickListener listener) {
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.submitClick();
			}
		});
	}

	/**
	 * Replaces any earlier cancel handler. As with OK, the dialog stays open unless the listener
	 * closes it.
	 */
	public void setCancelListener(final CancelClickListener listener) {
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.cancelClick();
			}
		});
	}

	public interface SubmitClickListener {
		void submitClick();
	}

	public interface CancelClickListener {
		void cancelClick();
	}
}
