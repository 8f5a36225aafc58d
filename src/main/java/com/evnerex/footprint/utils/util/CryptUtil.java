/*
 * MD5 hashing used for request signing. sign joins the sorted parameters and a trailing key into
 * one string, then hashes that string with md5.
 */
package com.evnerex.footprint.utils.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class CryptUtil {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops sign extension, so each byte gives exactly two hex
                // digits; for example, -1 becomes ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this exception is not expected to be
            // thrown.
            throw new IllegalStateException(e);
        }
    }

    /**
     * MD5 of "k1=v1&k2=v2&key=KEY" with the entries in key order.
     */
    public static String sign(TreeMap<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        // TreeMap iterates in natural key order, so {b=2, a=1} with key K hashes a=1&b=2&key=K.
        // The values are not escaped.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(key);
        return md5(sb.toString());
    }
}
