/*
 * Runs the RC4 stream cipher over a byte array with a UTF-8 encoded key and returns the output as
 * a UTF-8 string; the keystream is XORed with the data, so the same routine works in both
 * directions.
 */
package com.jaltano.sdk.utils;

import java.nio.charset.StandardCharsets;

/**
 * RC4：绑定数据使用支付密钥加密
 */
public class RC4 {

    public static String decry_RC4(byte[] data, String key) {
        return new String(rc4(data, key.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    private static byte[] rc4(byte[] data, byte[] key) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        // Key scheduling repeats the key bytes over the 256 state slots, and masking with 0xff
        // turns Java's signed bytes into 0..255; the key must not be empty, because its length is
        // used as a modulus.
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        // Each step moves i forward, mixes j, swaps the two state bytes and XORs one data byte
        // with the state byte they select, so the output always has the same length as the input.
        for (int k = 0, i = 0, j = 0; k < data.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }
}
