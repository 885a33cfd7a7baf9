/*
 * Checks a mobile number against one pattern; null or empty gives false without matching.
 */
package com.talvotia.student.utils;

import android.text.TextUtils;

public class CommonUtils {

    /**
     * 验证手机号：11位，以1开头，第二位为3到9。
     */
    public static boolean isMobileNO(String mobile) {
        return !TextUtils.isEmpty(mobile) && mobile.matches("1[3-9]\\d{9}");
    }
}
