/*
 * A single static Gson serves every method; both fromJson overloads check for null, then parse and
 * catch, and fromJsonType forwards to the TypeToken overload.
 */
package com.framework.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * Gson parsing that returns null instead of throwing on null or malformed JSON.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, TypeToken<T> type) {
        if (json == null) {
            return null;
        }
        try {
            // getType() keeps the generic arguments, so a List type token yields list elements of
            // the named class.
            return GSON.fromJson(json, type.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T fromJsonType(String json, TypeToken<T> type) {
        return fromJson(json, type);
    }

    public static String toJson(Object o) {
        // A null argument gives the text "null".
        return GSON.toJson(o);
    }
}
