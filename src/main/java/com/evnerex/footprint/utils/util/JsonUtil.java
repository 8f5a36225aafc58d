package com.evnerex.footprint.utils.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to and from beans with Gson. Keys map to field names.
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T getMode(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T getMode(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String getJsonStr(Object obj) {
        return gson.toJson(obj);
    }
}
