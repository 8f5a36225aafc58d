package com.evnerex.footprint.utils.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtility {

    /**
     * Longest side, in pixels, of the images prepared for upload.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * Writes src scaled down to at most MAX_SIDE on its longest side as a JPEG to dst. Nothing is
     * written when src cannot be decoded or dst cannot be created.
     */
    public static void compressImage(String src, String dst) {
        write(decodeScaled(src), dst, Bitmap.CompressFormat.JPEG, 80);
    }

    /**
     * Like compressImage, as a PNG; quality is ignored by the PNG encoder.
     */
    public static void compressPNGFromBitmap(String src, String dst, int quality) {
        write(decodeScaled(src), dst, Bitmap.CompressFormat.PNG, quality);
    }

    public static Bitmap getBitmapFromUri2(Context context, Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Decodes a resource as RGB_565, half the memory of the default format.
     */
    public static Bitmap readBitmap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * Saves bitmap as a JPEG at path, creating missing directories.
     */
    public static void saveFile(Bitmap bitmap, String path) throws IOException {
        save(bitmap, path, Bitmap.CompressFormat.JPEG, 100);
    }

    public static void saveImage(Bitmap bitmap, String path) throws IOException {
        saveFile(bitmap, path);
    }

    private static Bitmap decodeScaled(String src) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(src, options);
    }

    private static void write(Bitmap bitmap, String dst, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return;
        }
        try {
            save(bitmap, dst, format, quality);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void save(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality)
            throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("cannot encode " + path);
            }
        }
    }
}
