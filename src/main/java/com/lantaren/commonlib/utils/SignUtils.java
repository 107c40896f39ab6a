/*
 * Builds signing text from a parameter map and signs strings: buildQueryString writes entries as
 * key=value pairs in sorted key order, so equal maps always give the same text, and sign computes
 * an HmacMD5 of a string under Constants.SIGN_KEY, returned as upper-case hex.
 */
package com.lantaren.commonlib.utils;

import com.lantaren.commonlib.constants.Constants;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtils {

    /**
     * Joins the entries as key=value pairs, sorted by key and separated by '&'.
     */
    public static String buildQueryString(Map<String, Object> params) {
        Set<String> keys = params.keySet();
        String[] values = keys.toArray(new String[0]);
        // Natural String order compares UTF-16 code units, so upper-case keys sort first: "B"
        // precedes "a". A null key makes the sort throw.
        Arrays.sort(values);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            String key = values[i];
            // The value is read before the blank-key check, so every value must be non-null, even
            // one under a blank key.
            String value = params.get(key).toString();
            if (key == null || key.trim().length() == 0) {
                continue;
            }
            // The separator goes before every entry but the first in sorted order, so {b=2, a=1}
            // gives "a=1&b=2".
            if (i != 0) {
                sb.append("&");
            }
            sb.append(key);
            sb.append("=");
            sb.append(value);
        }
        return sb.toString();
    }

    public static String sign(String msg) {
        return hmacMd5(msg, Constants.SIGN_KEY);
    }

    /**
     * Returns the HmacMD5 digest of the message as upper-case hex, or null on failure.
     */
    public static String hmacMd5(String msg, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "HmacMD5");
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(keySpec);
            // The message is encoded as ASCII, so characters outside it become the charset's
            // replacement byte before hashing, while the key is encoded as UTF-8.
            byte[] raw = mac.doFinal(msg.getBytes("ASCII"));
            StringBuilder stringBuilder = new StringBuilder();
            for (byte aRaw : raw) {
                // Masking with 0xff reads the byte as unsigned: -1 becomes 255, written "ff"; 10
                // gives "a", padded to "0a", so the 16-byte MAC yields 32 hex digits.
                String str = Integer.toHexString(aRaw & 0xff);
                if (str.length() == 1) {
                    stringBuilder.append('0');
                }
                stringBuilder.append(str);
            }

            return stringBuilder.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught exceptions was printed.
        return null;
    }
}
