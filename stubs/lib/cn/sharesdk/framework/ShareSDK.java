// Stand-in for ShareSDK: hands out one Platform per name and keeps the last params shared to each.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ShareSDK {

    /** Platform name (e.g. Wechat.NAME) to the last ShareParams shared there. */
    public static final Map<String, Platform.ShareParams> SHARED = new LinkedHashMap<>();

    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            platform = new Platform(name);
            PLATFORMS.put(name, platform);
        }
        return platform;
    }
}
