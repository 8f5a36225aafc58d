package com.evnerex.footprint;

import android.os.Environment;

/**
 * File locations on external storage. DIR, gifDir and shareImage are directories that callers
 * append "/name" to; TOPICIMAGEPATH, SAVEIMAGEPATH and userIconDir end in "/" and are used as
 * plain prefixes.
 */
public class Constant {

    /**
     * The storage root itself, so VoiceRecorderUtil records to and deletes the same voice.amr.
     */
    public static String DIR = Environment.getExternalStorageDirectory().getPath();
    private static final String APP_DIR = DIR + "/footprint";

    public static String gifDir = APP_DIR + "/gif";
    public static String shareImage = APP_DIR + "/share";
    public static String TOPICIMAGEPATH = APP_DIR + "/topic/";
    public static String SAVEIMAGEPATH = APP_DIR + "/images/";
    public static String userIconDir = APP_DIR + "/icon/";
}
