package com.evnerex.footprint.lacation;

/**
 * Declared as a field type by the school list screens, which locate through
 * GuZhiApplication.locationService instead; nothing calls into it.
 */
public class BaiduLocationUtil {
}
