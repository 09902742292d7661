package com.xs.utils;

import app.selrivan.entity.BasicUrlsEntity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonUtils {

    /** The service's entry config, or null when the text is not one. */
    public static BasicUrlsEntity parseBasicJson(String json) {
        try {
            // Only parse errors become null here. A null text also gives null from Gson instead of
            // an exception.
            return new Gson().fromJson(json, BasicUrlsEntity.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
