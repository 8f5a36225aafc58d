/*
 * Builds a bottom sheet that spans the screen width and shows a title, five share channels and a
 * cancel button. The constructor inflates the layout, sizes and pins the window, sets the title
 * and wires cancel to dismiss. Each setter then attaches one caller-supplied listener to its
 * channel view. The channel clicks never dismiss the sheet, so closing it after a share is the
 * caller's job.
 */
package com.evnerex.footprint.uc;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evnerex.footprint.R;

/**
 * Bottom sheet with the share channels: Moments, WeChat, QQ, copy link and SMS. Each channel only
 * calls its listener; cancel closes the sheet.
 */
public class ShareDialog extends Dialog {

	/**
	 * Kept after inflation so the setters, which run after the constructor, can look up the
	 * channel views.
	 */
	private final View contentView;

	public ShareDialog(Context context, String title) {
		super(context, R.style.MyDialogStyleBottom);
		// The null root means the layout's own root size is not applied; the window attributes
		// below decide the width and position instead.
		contentView = LayoutInflater.from(context).inflate(R.layout.uc_share_dialog, null);
		setContentView(contentView);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Full display width in pixels, so the sheet runs edge to edge whatever width the style
		// gives the window.
		lp.width = context.getResources().getDisplayMetrics().widthPixels;
		// Pins the window to the bottom of the screen, which gives the sheet shape.
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
		((TextView) contentView.findViewById(R.id.share_title)).setText(title);
		// Cancel is the only control this class wires to dismiss.
		contentView.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * A later call replaces the earlier listener on the same view, because setOnClickListener
	 * keeps one listener per view.
	 */
	public void setCicleListener(final CicleClickListener listener) {
		contentView.findViewById(R.id.share_circle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.cicleClick();
			}
		});
	}

	public void setWeixinListener(final WeixinClickListener listener) {
		contentView.findViewById(R.id.share_weixin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.weixinClick();
			}
		});
	}

	public void setQQListener(final QQClickListener listener) {
		contentView.findViewById(R.id.share_qq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.qqClick();
			}
		});
	}

	public void setCopyListener(final CopyClickListener listener) {
		contentView.findViewById(R.id.share_copy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.copyClick();
			}
		});
	}

	public void setMessageListener(final MessageClickListener listener) {
		contentView.findViewById(R.id.share_message).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.messageClick();
			}
		});
	}

	public interface CicleClickListener {
		void cicleClick();
	}

	public interface WeixinClickListener {
		void weixinClick();
	}

	public interface QQClickListener {
		void qqClick();
	}

	public interface CopyClickListener {
		void copyClick();
	}

	public interface MessageClickListener {
		void messageClick();
	}
}
