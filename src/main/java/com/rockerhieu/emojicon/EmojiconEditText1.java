/*
 * An EditText that draws emoji through EmojiconHandler and colours '#'-delimited topics and links
 * found by SerializeManager. Each text change reruns emoji replacement, then rebuilds the spans:
 * old NoLineClickSpans are removed, each pair of '#' becomes a topic span, and each link gets its
 * own span. The emoji size comes from the Emojicon styled attributes, or from the text size.
 */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.rockerhieu.emojicon.emoji.SerializeManager;

import java.util.ArrayList;
import java.util.List;

public class EmojiconEditText1 extends EditText {

	private int mEmojiconSize;
	private int mEmojiconTextSize;
	private boolean mUseSystemDefault = false;

	private Integer topicNum = 0;

	public EmojiconEditText1(Context context) {
		super(context);
		// This constructor skips init, so both sizes follow the current text size and the
		// system-default flag stays false.
		mEmojiconSize = (int) getTextSize();
		mEmojiconTextSize = (int) getTextSize();
	}

	public EmojiconEditText1(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public EmojiconEditText1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public Integer getTopicNum() {
		return topicNum;
	}

	public void setTopicNum(Integer topicNum) {
		this.topicNum = topicNum;
	}

	private void init(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.Emojicon);
		mEmojiconSize = (int) a.getDimension(R.styleable.Emojicon_emojiconSize,
				getTextSize());
		mUseSystemDefault = a.getBoolean(
				R.styleable.Emojicon_emojiconUseSystemDefault, false);
		a.recycle();
		mEmojiconTextSize = (int) getTextSize();
		// Setting the text again runs onTextChanged once the attributes are loaded, so the
		// starting text gets emoji and spans.
		setText(getText());
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		updateText();
		updateTopicAndUrlSpans(getText() + "");
	}

	/**
	 * Set the size of emojicon in pixels.
	 */
	public void setEmojiconSize(int pixels) {
		mEmojiconSize = pixels;
		updateText();
	}

	private void updateText() {
		EmojiconHandler.addEmojis(getContext(), getText(), mEmojiconSize,
				mEmojiconTextSize, mUseSystemDefault);
	}

	public void setUseSystemDefault(boolean useSystemDefault) {
		mUseSystemDefault = useSystemDefault;
	}

	public void updateTopicAndUrlSpans(String text) {

		List<Integer> positions = getPostation(text, "#");
		// Old spans are removed first, so a topic or link that was edited away keeps no colour.
		NoLineClickSpan[] oldSpans = getText().getSpans(0,
				getText().length(), NoLineClickSpan.class);

		for (int i = 0; i < oldSpans.length; i++) {
			getText().removeSpan(oldSpans[i]);
		}

		// Each pair of '#' marks one topic
		if (positions != null && positions.size() > 1) {
			// An odd count drops the last '#'; five marks give two topics. With fewer than two
			// marks, topicNum keeps its previous value.
			topicNum = positions.size() / 2;
			for (int i = 0; i < topicNum; i++) {
				// For "#a# b #c#", the positions are 0, 2, 6 and 8, so the topics are "#a#" over
				// [0,3) and "#c#" over [6,9).
				String topic = text.substring(positions.get(2 * i),
						positions.get(2 * i + 1) + 1);
				NoLineClickSpan topicSpan = new NoLineClickSpan(topic);
				getText().setSpan(topicSpan, positions.get(2 * i),
						positions.get(2 * i + 1) + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
		}
		if (!text.equals("")) {
			List<String> urls = SerializeManager.getUrlsInContent(text);
			if (urls != null) {
				// Links come in text order; each is looked for after the one before.
				int from = 0;
				for (String url : urls) {
					int index = text.indexOf(url, from);
					from = index + url.length();
					getText().setSpan(new NoLineClickSpan(url), index,
							index + url.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
	}

	/**
	 * 返回""str""在text中的所有位置
	 * @param text
	 * @param str
	 * @return
	 */
	private List<Integer> getPostation(String text, String str) {
		List<Integer> positions = new ArrayList<Integer>();
		if (text != null && str != null) {
			int len = text.length();
			for (int i = 0; i < len; i++) {
				// Each character is compared as a one-character string, so only a one-character
				// str can ever match.
				if (str.equals(String.valueOf(text.charAt(i)))) {
					positions.add(i);
				}
			}
		}
		return positions;
	}

	private class NoLineClickSpan extends URLSpan {
		String text;

		public NoLineClickSpan(String text) {
			super(text);
			this.text = text;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Topics and links share this colour and drop the underline that URLSpan draws by
			// default.
			ds.setColor(Color.parseColor("#f55857"));
			ds.setUnderlineText(false);
		}

		/**
		 * The empty body replaces URLSpan's click handling, so a tap on a span does nothing.
		 */
		@Override
		public void onClick(View widget) {

		}
	}

}
