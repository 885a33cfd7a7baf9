/*
 * Base64 helpers using Android's DEFAULT flags; decode builds text with the platform default
 * charset.
 */
package com.talvotia.student.utils;

import android.util.Base64;

public class CoderUtil {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static String decode(String source) {

        return new String(Base64.decode(source, Base64.DEFAULT));
    }

}
