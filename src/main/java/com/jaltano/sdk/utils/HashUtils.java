/*
 * Hashes a string into 32 lowercase hex MD5 characters, and copies a map with String values into a
 * map with Object values.
 */
package com.jaltano.sdk.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class HashUtils {

    /**
     * 32位小写md5
     */
    public static String md5(String str) {
        try {
            // Any failure is caught below and gives an empty string instead of a hash, including
            // the NullPointerException a null input raises here.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the digest as a positive number, and %032x puts back leading zeros,
            // so a digest whose first byte is 0x0a still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds and returns a new map and leaves the input untouched; an empty map gives an empty
     * result.
     */
    public static HashMap<String, Object> str2obj(HashMap<String, String> map) {
        HashMap<String, Object> result = new HashMap<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }
}
