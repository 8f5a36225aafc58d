/*
 * Shared codes for media link prefixes, banner jump targets, comment, badge, empty-state and topic
 * types, and channel ids.
 */
package com.evnerex.footprint.constant;

public class BBConstant {

    /**
     * Media link prefixes, stored with their trailing slash.
     */
    public final static String URL_VIDEO_PROTOCOL = "video://youku/";
    public final static String URL_VOICE_PROTOCOL = "gz://audio/";
    public final static String BANNER_JUMP_TYPE_URL = "url";
    public final static String BANNER_JUMP_TYPE_THEME = "theme";
    public final static String BANNER_JUMP_TYPE_BB = "posts";
    public final static String BANNER_JUMP_TYPE_GROUP = "groups";
    public final static String BANNER_JUMP_TYPE_CHANNEL = "channel";
    public final static String BANNER_JUMP_TYPE_TAOBAO1 = "tb.cn";
    public final static String BANNER_JUMP_TYPE_TAOBAO2 = "taobao.com";
    public final static String BANNER_TYPE_EDG = "3";
    public final static String BANNER_TYPE_BB = "0";
    public final static String COMMENT_TYPE_REPLYME = "1";
    public final static String COMMENT_TYPE_LIKEME = "2";
    public final static String RED_TYPE_COMMENT = "comment";
    public final static String RED_TYPE_LIKE = "like";
    public final static String RED_TYPE_FORWARD = "forward";
    public final static int EMPTY_TYPE_COLLECTION = 3;
    /**
     * Topic type codes do not follow name order: MY is 3 and BB is 4, and EMPTY_TYPE_COLLECTION
     * also uses 3, so keep these two groups apart.
     */
    public final static int TOPIC_TYPE_EDG = 1;
    public final static int TOPIC_TYPE_DAKA = 2;
    public final static int TOPIC_TYPE_BB = 4;
    public final static int TOPIC_TYPE_MY = 3;
    public final static int TOPIC_TYPE_FRIEND = 5;
    public final static int TOPIC_TYPE_CHANNEL = 6;
    /**
     * Channel ids are strings, and the two special channels use negative values: -1 for all and -2
     * for attention.
     */
    public final static String channel_all = "-1";
    public final static String channel_attention = "-2";
}
