// Stand-in for the Aliyun mobile push SDK's CommonCallback: the answer to each CloudPushService call.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
