/*
 * Fetches the advert configuration JSON from a fixed URL, subscribing on the IO scheduler and
 * delivering on the main thread.
 */
package com.talvotia.student.model.API;

import com.talvotia.student.model.API.Internal.API;
import com.talvotia.student.model.API.Internal.MoreBaseUrlInterceptor;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @描述 广告有关的API
 */
public class AdvertAPI extends API {

    public static final String ADVERT_OSS_URL = "https://osscdn.example/image/ad/app_advert_config.json";

//    获取广告配置
    public static Observable<JSONObject> getAdvertConfig() {
        // The full URL goes through MoreBaseUrlInterceptor.origin before the base call.
        return base.getAdvertConfig(MoreBaseUrlInterceptor.origin(ADVERT_OSS_URL))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
