/*
 * Converts between JSON text and objects with Gson: fromJson and toJson build a new Gson on each
 * call, while fromJsonSafe goes through a lazily created static instance and turns any parse
 * failure into null.
 */
package com.nordeza.gkenglishhear.aar.download;

import com.google.gson.Gson;

public class JsonUtils {

    public static <T> T fromJson(String json, Class<T> paserObj) {
        return new Gson().fromJson(json, paserObj);
    }

    public static String toJson(Object object) {
        Gson gson = new Gson();
        // Null input yields null rather than the text null.
        return object == null ? null : gson.toJson(object);
    }

    private static Gson gson;

    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public static <T> T fromJsonSafe(String json, Class paserObj) {
        JsonUtils gu = new JsonUtils();
        T t = null;
        try {
            t = (T) gu.getGson().fromJson(json, paserObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }
}
