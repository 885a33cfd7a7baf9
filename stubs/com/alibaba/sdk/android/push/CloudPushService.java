// Stand-in for the Aliyun mobile push SDK's CloudPushService. The push server is not reachable
// here: registration makes a device id on this machine (kept in shared preferences, so it stays the
// same across runs), bindings, tags and aliases are kept in this object, and every call answers its
// callback on the main looper. Messages reach the app by starting the service given to
// setPushIntentService (see AliyunMessageIntentService for the intent format).
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CloudPushService {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String deviceId;
    private String utDeviceId;
    private String account;
    private String phoneNumber;
    boolean pushChannelOn = true;
    Class<? extends AliyunMessageIntentService> pushIntentService;
    private final Map<String, Set<String>> tags = new HashMap<>();
    private final Set<String> aliases = new LinkedHashSet<>();

    public CloudPushService(Context context) {
        this.context = context;
    }

    public void register(Context context, CommonCallback callback) {
        deviceId = id("deviceId");
        utDeviceId = id("utDeviceId");
        answer(callback, deviceId);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUTDeviceId() {
        return utDeviceId;
    }

    public void setPushIntentService(Class<? extends AliyunMessageIntentService> service) {
        pushIntentService = service;
    }

    public void bindAccount(String account, CommonCallback callback) {
        if (registered(callback) && valid(account, callback)) {
            this.account = account;
            answer(callback, account);
        }
    }

    public void unbindAccount(CommonCallback callback) {
        if (registered(callback)) {
            account = null;
            answer(callback, "");
        }
    }

    public void bindPhoneNumber(String phoneNumber, CommonCallback callback) {
        if (registered(callback) && valid(phoneNumber, callback)) {
            this.phoneNumber = phoneNumber;
            answer(callback, phoneNumber);
        }
    }

    public void unbindPhoneNumber(CommonCallback callback) {
        if (registered(callback)) {
            phoneNumber = null;
            answer(callback, "");
        }
    }

    public void turnOnPushChannel(CommonCallback callback) {
        pushChannelOn = true;
        answer(callback, "");
    }

    public void turnOffPushChannel(CommonCallback callback) {
        pushChannelOn = false;
        answer(callback, "");
    }

    public void bindTag(int target, String[] tags, String alias, CommonCallback callback) {
        if (registered(callback)) {
            tagsOf(target, alias).addAll(Arrays.asList(tags));
            answer(callback, "");
        }
    }

    public void unbindTag(int target, String[] tags, String alias, CommonCallback callback) {
        if (registered(callback)) {
            tagsOf(target, alias).removeAll(Arrays.asList(tags));
            answer(callback, "");
        }
    }

    public void listTags(int target, CommonCallback callback) {
        if (registered(callback)) {
            answer(callback, TextUtils.join(",", tagsOf(target, null)));
        }
    }

    public void addAlias(String alias, CommonCallback callback) {
        if (registered(callback) && valid(alias, callback)) {
            aliases.add(alias);
            answer(callback, alias);
        }
    }

    public void removeAlias(String alias, CommonCallback callback) {
        if (registered(callback)) {
            aliases.remove(alias);
            answer(callback, "");
        }
    }

    public void listAliases(CommonCallback callback) {
        if (registered(callback)) {
            answer(callback, TextUtils.join(",", aliases));
        }
    }

    private Set<String> tagsOf(int target, String alias) {
        String key = target + ":" + (alias == null ? "" : alias);
        if (!tags.containsKey(key)) {
            tags.put(key, new LinkedHashSet<>());
        }
        return tags.get(key);
    }

    private String id(String key) {
        SharedPreferences prefs = context.getSharedPreferences("cloud_push", Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    private boolean registered(CommonCallback callback) {
        if (deviceId == null) {
            handler.post(() -> callback.onFailed("NOT_REGISTERED", "push service not registered"));
        }
        return deviceId != null;
    }

    private boolean valid(String value, CommonCallback callback) {
        if (TextUtils.isEmpty(value)) {
            handler.post(() -> callback.onFailed("INVALID_PARAM", "empty value"));
        }
        return !TextUtils.isEmpty(value);
    }

    private void answer(CommonCallback callback, String response) {
        handler.post(() -> callback.onSuccess(response));
    }
}
