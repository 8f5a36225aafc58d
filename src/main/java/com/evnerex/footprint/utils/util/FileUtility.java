/*
 * Copies a URL's content into a local file, 8 KB at a time.
 */
package com.evnerex.footprint.utils.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class FileUtility {

    /**
     * Downloads url into the file at path, replacing its content.
     */
    public static void loadFileFromUrl(String url, String path) throws IOException {
        // Both streams close on exit, even when an error occurs. Opening the FileOutputStream
        // truncates the file at path, so an error partway through leaves a partly written file.
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
