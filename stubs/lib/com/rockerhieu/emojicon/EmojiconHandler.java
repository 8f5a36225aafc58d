// Stand-in for emojicon's EmojiconHandler: it has no emoji images, so the system font draws the
// emojis; unless useSystemDefault is set they are drawn at emojiSize instead of the text size.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;

public class EmojiconHandler {

    public static void addEmojis(Context context, Spannable text, int emojiSize, int textSize,
            boolean useSystemDefault) {
        for (EmojiSizeSpan span : text.getSpans(0, text.length(), EmojiSizeSpan.class)) {
            text.removeSpan(span);
        }
        if (useSystemDefault || emojiSize == textSize) {
            return;
        }
        for (int i = 0; i < text.length(); ) {
            int codePoint = Character.codePointAt(text, i);
            int next = i + Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                text.setSpan(new EmojiSizeSpan(emojiSize), i, next, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i = next;
        }
    }

    private static boolean isEmoji(int codePoint) {
        return codePoint >= 0x1F000 || (codePoint >= 0x2600 && codePoint <= 0x27BF);
    }

    private static class EmojiSizeSpan extends AbsoluteSizeSpan {

        EmojiSizeSpan(int size) {
            super(size);
        }
    }
}
