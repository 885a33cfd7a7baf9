/*
 * Thin static wrappers that forward account and phone-number binding requests to the cloud push
 * service taken from PushServiceFactory, which is fetched anew on every call. Each request is
 * asynchronous: the method returns at once and the outcome arrives later in a CommonCallback. In
 * the public methods, the callback's only effect is a verbose log line. No state is kept beyond
 * the log tag.
 */
package com.talvotia.student.push;

import android.util.Log;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class PushManager {
    private static final String TAG = "PushManager";
    /**
     * 绑定账号
     *
     * @param account  账号需要保证唯一性， 需要有由应用生成规则
     */
    public static void bindAccount(final String account) {
        // The account is captured by the anonymous callback, so the log can name the binding that
        // succeeded or failed. A failure is only logged and the method is void, so callers get no
        // signal and must not assume the account is bound once it returns.
        PushServiceFactory.getCloudPushService().bindAccount(account, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.v(TAG , "bind account " +  account + " success\n");
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.v(TAG , "bind account " + account + " failed."
                        + "errorCode: " + errorCode
                        + ", errorMsg:" + errorMessage);
            }
        });
    }

    /**
     * 解除账号绑定
     */
    public static void unBindAccount() {
        // Unbinding takes no account argument, so it acts on whatever account the push service
        // currently holds rather than one chosen by the caller.
        PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.v(TAG , "unbind account success\n");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.v(TAG , "bind account failed.errorCode: " + errorCode + ", errorMsg:" + errorMessage + "\n");
            }
        });
    }

    /**
     * 绑定手机号
     *
     * @param phoneNumber  手机号码
     */
    public static void bindPhoneNumber(final String phoneNumber) {
        // The phone number is captured the same way as the account in bindAccount, and it is
        // written into the log on both success and failure.
        PushServiceFactory.getCloudPushService().bindPhoneNumber(phoneNumber,
                new CommonCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.v(TAG , "bind phone number " + phoneNumber +  " success\n");
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        Log.v(TAG , "bind phone number " + phoneNumber + " failed."
                                + "errorCode: " + errorCode
                                + ", errorMsg:" + errorMessage + "\n");
                    }
                });
    }

    /**
     * 解绑手机号码
     */
    public static void unbindPhoneNumber() {
        // Like unBindAccount, this names no number; the service decides which binding is removed.
        PushServiceFactory.getCloudPushService().unbindPhoneNumber(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.v(TAG , "unbind phone number success\n");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.v(TAG , "bind phone number  failed."
                        + "errorCode: " + errorCode
                        + ", errorMsg:" + errorMessage + "\n");
            }
        });
    }

    /**
     * Turns the push channel on; this method and the turn-off method below do not observe the
     * result in either callback.
     */
    private void turnOnPush() {
        PushServiceFactory.getCloudPushService().turnOnPushChannel(new CommonCallback() {

            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {

            }
        });
    }

    private void turnOffPush() {
        PushServiceFactory.getCloudPushService().turnOffPushChannel(new CommonCallback() {

            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {

            }
        });
    }

    /**
     * The tag is wrapped in a one-element array, so one call binds exactly one tag. unbindTag and
     * listTags pass the same leading 1, and the tag calls pass null as their third argument.
     */
    private void bindTag(String tag) {
        PushServiceFactory.getCloudPushService().bindTag(1, new String[]{tag}, null, new CommonCallback() {

            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {

            }
        });
    }

    private void unbindTag(String tag) {
        PushServiceFactory.getCloudPushService().unbindTag(1, new String[]{tag}, null, new CommonCallback() {

            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {

            }
        });
    }

    private void listTags() {
        PushServiceFactory.getCloudPushService().listTags(1, new CommonCallback() {

            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {

            }
        });
    }

    /**
     * The alias is passed through unchanged, with no null or empty check before it reaches the
     * service; removeAlias works the same way.
     */
    private void addAlias(String alias) {
        PushServiceFactory.getCloudPushService().addAlias(alias, new CommonCallback() {

            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {

            }
        });
    }

    private void removeAlias(String alias) {
        PushServiceFactory.getCloudPushService().removeAlias(alias, new CommonCallback() {

            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {

            }
        });
    }

    /**
     * Any alias list comes back only as the response string handed to onSuccess.
     */
    private void listAlias() {
        PushServiceFactory.getCloudPushService().listAliases(new CommonCallback() {

            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {

            }
        });
    }
}
