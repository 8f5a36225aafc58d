package com.rockerhieu.emojicon.emoji;

import android.util.Patterns;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * URL lookup in text and reading of objects serialized to files.
 */
public class SerializeManager {

    /**
     * The web URLs in content, in the order they appear.
     */
    public static List<String> getUrlsInContent(String content) {
        List<String> urls = new ArrayList<>();
        Matcher matcher = Patterns.WEB_URL.matcher(content);
        while (matcher.find()) {
            urls.add(matcher.group());
        }
        return urls;
    }

    /**
     * The object serialized in the file at path, or null when the file is missing or unreadable.
     */
    public static Object loadFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
