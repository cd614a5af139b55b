/*
 * Turns maps and objects into JSON text with org.json and Gson, and reads one value out of a JSON
 * string.
 */
package com.jaltano.sdk.utils;

import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class JsonUtils {

    public static String map2JsonString(HashMap<String, Object> map) {
        return new JSONObject(map).toString();
    }

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * 取出json中key对应的值，取不到时返回""
     */
    public static String getJsonDataValue(String json, String key) {
        try {
            // optString gives an empty string for an absent key, and unparsable text goes to the
            // catch, so both cases come back as an empty string.
            return new JSONObject(json).optString(key);
        } catch (Exception e) {
            return "";
        }
    }
}
