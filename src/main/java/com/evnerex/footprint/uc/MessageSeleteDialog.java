/*
 * Bottom-anchored, full-width dialog offering two message choices plus a close icon. The window
 * attributes are set first, then the layout is inflated and each option's click is wired to
 * dismiss the dialog and then call the matching ItemClick method. The callbacks read the listener
 * field at click time, so setListener must be called before the user taps an option.
 */
package com.evnerex.footprint.uc;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evnerex.footprint.R;

/**
 * 消息 类型选择
 */
public class MessageSeleteDialog extends Dialog {

	private LinearLayout message_other, message_homework;
	private Dialog dialog;
	private Context context;
	private MessageSeleteDialog instance;
	private ImageView message_close;

	public static MessageSeleteDialog create(Context context) {
		return new MessageSeleteDialog(context);
	}

	private MessageSeleteDialog(Context context) {
		super(context, R.style.MyDialogStyleBottom);
		init(context);

	}

	private void init(Context context) {
		this.context = context;
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Display disp = getWindow().getWindowManager().getDefaultDisplay();
		// Gravity BOTTOM with a y of 0 pins the window to the bottom edge of the screen, and width
		// takes the display width.
		lp.y = 0;
		lp.width = disp.getWidth();
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);

		View contentView = LayoutInflater.from(context).inflate(R.layout.layout_message_selete_dialog, null);
		message_other = (LinearLayout) contentView.findViewById(R.id.message_other);
		message_homework = (LinearLayout) contentView.findViewById(R.id.message_homework);
		message_close = (ImageView) contentView.findViewById(R.id.message_close);
		message_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MessageSeleteDialog.this.dismiss();
			}
		});
		message_homework.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing comes before the callback, so the handler runs with the dialog
				// already closing.
				MessageSeleteDialog.this.dismiss();
				listener.homeWork();
			}
		});
		message_other.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageSeleteDialog.this.dismiss();
				listener.homeOther();
			}
		});

		// The same params object set on the window is passed again as the content view's layout
		// params.
		setContentView(contentView,lp);

	}

	private ItemClick listener;

	public ItemClick getListener() {
		return listener;
	}

	public void setListener(ItemClick listener) {
		this.listener = listener;
	}

	public interface ItemClick {
		void homeWork();

		void homeOther();
	}
}
