package com.evnerex.footprint.util;

import java.io.UnsupportedEncodingException;

/**
 * Turns Chinese text into the pinyin initials of its characters, e.g. "张三" gives "zs". Works for
 * the 3755 common characters of GB2312 level 1, which are laid out in pinyin order; every other
 * character is kept as it is.
 */
public class CharacterParser {

    private static final CharacterParser instance = new CharacterParser();

    /**
     * GB2312 section-position code of the first character of each initial, plus the end of level 1.
     * No common character starts with i, u or v.
     */
    private static final int[] BOUNDS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106,
            3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final String INITIALS = "abcdefghjklmnopqrstwxyz";

    public static CharacterParser getInstance() {
        return instance;
    }

    public String getSelling(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            sb.append(initial(text.charAt(i)));
        }
        return sb.toString();
    }

    private char initial(char c) {
        if (c < 0x80) {
            return c;
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return c;
        }
        if (bytes.length != 2) {
            return c;
        }
        int code = ((bytes[0] & 0xff) - 160) * 100 + (bytes[1] & 0xff) - 160;
        for (int i = 0; i < INITIALS.length(); i++) {
            if (code >= BOUNDS[i] && code < BOUNDS[i + 1]) {
                return INITIALS.charAt(i);
            }
        }
        return c;
    }
}
