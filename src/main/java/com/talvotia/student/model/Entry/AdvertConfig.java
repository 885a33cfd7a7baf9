/*
 * Holds advert settings whose fields map from snake_case JSON keys: a banner image, a target
 * address, an enable flag and a type, read through boolean checks.
 */
package com.talvotia.student.model.Entry;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class AdvertConfig implements Serializable {

    public static final int ADVERT_ENABLE_OPEN = 1;

    public static final int ADVERT_ENABLE_CLOSE = 0;

    public static final int TYPE_MINI = 0;

    //广告图地址
    @SerializedName("advert_banner_url")
    private String advertBannerUrl;
    //点击广告打开的地址url
    @SerializedName("advert_target_url")
    private String advertTargetUrl;
    //广告的启用状态：0:不启用；1：启用
    @SerializedName("advert_enable")
    private int advertEnable;
    //广告类型：0:打开小程序
    @SerializedName("advert_type")
    private int advertType;

    public String getAdvertBannerUrl() {
        return advertBannerUrl;
    }

    public void setAdvertBannerUrl(String advertBannerUrl) {
        this.advertBannerUrl = advertBannerUrl;
    }

    public String getAdvertTargetUrl() {
        return advertTargetUrl;
    }

    public void setAdvertTargetUrl(String advertTargetUrl) {
        this.advertTargetUrl = advertTargetUrl;
    }

    /**
     * True only for exactly 1; any other value, such as 2, counts as disabled.
     */
    public boolean isEnable() {
        return advertEnable == ADVERT_ENABLE_OPEN ? true : false;
    }

    /**
     * True only for type 0. A missing advert_type key leaves the int at 0, so the check reports
     * true while isEnable reports false.
     */
    public boolean isGotoMini() {
        return advertType == TYPE_MINI ? true : false;
    }
}
