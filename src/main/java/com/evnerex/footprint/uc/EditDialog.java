/*
 * A factory method builds the dialog at full screen width from its layout. It holds the text field
 * and both buttons, and each setter attaches a fresh click handler to one button.
 */
package com.evnerex.footprint.uc;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.evnerex.footprint.R;

/**
 * Asks for one line of text; OK hands the trimmed text to the submit listener.
 */
public class EditDialog extends Dialog {

	private final EditText content;
	/**
	 * The buttons are typed as View because only click listeners are attached to them.
	 */
	private final View tvOk, tvCancel;

	public static EditDialog create(Context context) {
		return new EditDialog(context);
	}

	private EditDialog(Context context) {
		super(context, R.style.MyAlertDialog);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// Sets the content width to the full screen width rather than the style's default width.
		lp.width = context.getResources().getDisplayMetrics().widthPixels;
		View contentView = LayoutInflater.from(context).inflate(R.layout.uc_edit_dialog, null);
		setContentView(contentView, lp);
		content = (EditText) contentView.findViewById(R.id.edit_content);
		tvOk = contentView.findViewById(R.id.edit_ok);
		tvCancel = contentView.findViewById(R.id.edit_cancel);
	}

	/**
	 * Replaces any earlier OK handler. Nothing here dismisses the dialog, so the listener must
	 * close it if needed.
	 */
	public void setSubmitListener(final SubmitClickListener listener) {
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read when OK is clicked, not when the listener is set. Input of only
				// spaces reaches the listener as an empty string.
				listener.submitClick(content.getText().toString().trim());
			}
		});
	}

	/**
	 * Replaces any earlier cancel handler; the dialog stays open unless the listener closes it.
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
		void submitClick(String content);
	}

	public interface CancelClickListener {
		void cancelClick();
	}
}
