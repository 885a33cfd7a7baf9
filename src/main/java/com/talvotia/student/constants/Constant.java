package com.talvotia.student.constants;

/**
 * Keys of the third-party services. The values are placeholders, not the app's real keys.
 */
public final class Constant {
    //友盟
    public static final String UM_KEY = "YOUR_UMENG_APP_KEY";
    //微信开放平台
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
}
