/*
 * Fetches the advert config through AdvertAPI and parses the returned JSON into an AdvertConfig
 * with Gson. It calls the listener's onShow only when the config is both enabled and set to open a
 * mini program. The caller owns the returned Subscription and cancels it when done.
 */
package com.talvotia.student.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.talvotia.student.model.API.AdvertAPI;
import com.talvotia.student.model.Entry.AdvertConfig;

import rx.Subscription;

/**
 * Loads the advert config and asks its listener to show the advert when it is enabled and opens
 * a mini program.
 */
public class AdvertManager {
    private final Context context;
    private OnAdvertEventListener listener;

    public AdvertManager(Context context) {
        this.context = context;
    }

    public void setOnAdvertEventListener(OnAdvertEventListener listener) {
        this.listener = listener;
    }

    public Subscription onLoadAdvertConfig() {
        return AdvertAPI.getAdvertConfig()
                .map(json -> new Gson().fromJson(json.toString(), AdvertConfig.class))
                .subscribe(config -> {
                    // The listener is read when the reply arrives, so a listener that is still
                    // null then drops the config; parse and network errors only print a stack
                    // trace.
                    if (config.isEnable() && config.isGotoMini() && listener != null) {
                        listener.onShow(config);
                    }
                }, Throwable::printStackTrace);
    }

    public interface OnAdvertEventListener {
        void onShow(AdvertConfig advertConfig);
    }
}
