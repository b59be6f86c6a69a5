/*
 * Converts beans to and from JSON through one shared Gson instance, which may be used across
 * threads. parseBean throws on malformed JSON.
 */
package com.alsavo.utils;

import com.google.gson.Gson;

public class DDJsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T parseBean(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object bean) {
        return gson.toJson(bean);
    }
}
