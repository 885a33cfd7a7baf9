/*
 * Loads a slider check page into captchaWebview and exposes testJsInterface to it as
 * testInterface; the page hands back token, sessionId and sig, which are sent with the SMS
 * request. onSendCode checks the phone's format and that it is not yet registered, then requests
 * the code and disables the send button for a 60-second countdown. onRegister sends phone,
 * password and code, and on success stores the token and replaces this screen with
 * SetInfoFragment. The countdown is cancelled with the view.
 */
package com.talvotia.student.module.Login;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.talvotia.student.R;
import com.talvotia.student.base.BaseNativeFragment;
import com.talvotia.student.model.API.AccountAPI;
import com.talvotia.student.utils.CommonUtils;
import com.talvotia.student.utils.ToastUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sign-up: phone, SMS code (sent after the slider check page has reported, as in ForgetFragment)
 * and password. The returned token is kept under the "config" preference "token", then the
 * profile step follows.
 */
public class RegisterFragment extends BaseNativeFragment {
    EditText editPhone;
    EditText editCode;
    EditText editPassword;
    TextView sendCode;
    WebView captchaWebview;
    /**
     * These three fields hold the values from the page's getSlideData call; they stay null until
     * the page calls it, and onSendCode sends whatever they hold.
     */
    String sessionId;
    String sig;
    String token;
    /**
     * The send button's countdown, kept so onDestroyView can stop it from touching sendCode after
     * the view is gone.
     */
    private Subscription subscription;

    public static RegisterFragment newInstance() {
        Bundle args = new Bundle();
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.screen_register;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editPhone = view.findViewById(R.id.edit_phone);
        editCode = view.findViewById(R.id.edit_code);
        editPassword = view.findViewById(R.id.edit_password);
        sendCode = view.findViewById(R.id.send_code);
        captchaWebview = view.findViewById(R.id.captcha_webview);
        sendCode.setOnClickListener(v -> onSendCode());
        view.findViewById(R.id.register).setOnClickListener(v -> onRegister());
        initCaptcha();
    }

    private void initCaptcha() {
        captchaWebview.getSettings().setUseWideViewPort(true);
        captchaWebview.getSettings().setLoadWithOverviewMode(true);
        captchaWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        captchaWebview.setWebViewClient(new WebViewClient() {
            // Keeps every navigation inside this WebView instead of handing it to another app;
            // returning true tells the WebView the client has handled it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        captchaWebview.getSettings().setJavaScriptEnabled(true);
        // The page calls testInterface.getSlideData, and only methods marked @JavascriptInterface
        // are reachable from it.
        captchaWebview.addJavascriptInterface(new testJsInterface(), "testInterface");
        captchaWebview.loadUrl("https://cdn.learning-app.example/xsjApp/nc.html");
    }

    void onSendCode() {
        String phone = editPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("手机号不能为空");
            return;
        }
        // The format is checked locally before the network check, so an invalid number costs no
        // request.
        if (!CommonUtils.isMobileNO(phone)) {
            ToastUtils.showToast("手机号格式不正确");
            return;
        }
        AccountAPI.checkPhoneIsValid(phone).subscribe(object -> {
            // Any nonzero error_code from the validity check is taken to mean the number is
            // already registered.
            if (object.optInt("error_code", 0) != 0) {
                ToastUtils.showToast("该手机号已注册");
                return;
            }
            // Sent only after the validity check passes, carrying the phone, the three slider
            // values and the fixed string nc_register_h5.
            AccountAPI.sendVerification(phone, sessionId, sig, token, "nc_register_h5")
                    .subscribe(object1 -> {
                        if (object1.optInt("error_code", 0) != 0) {
                            ToastUtils.showToast(object1.optString("msgs", ""));
                            return;
                        }
                        ToastUtils.showToast("发送成功");
                        // Disabled while counting so that a second tap cannot request another
                        // code; the grey text marks this state.
                        sendCode.setEnabled(false);
                        sendCode.setTextColor(Color.parseColor("#FF737A80"));
                        // Counts 60s down to 1s, then allows a resend.
                        subscription = Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                                .take(60)
                                .map(aLong -> 60 - aLong)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong -> sendCode.setText("已发送 " + aLong + "s"), throwable -> {
                                }, () -> {
                                    // The completion callback runs after take(60) has let 60 ticks
                                    // through, about a minute after sending; it re-enables the
                                    // button for another request.
                                    sendCode.setText("重新发送");
                                    sendCode.setTextColor(Color.parseColor("#FF35A7FF"));
                                    sendCode.setEnabled(true);
                                });
                    }, e -> ToastUtils.showToast("发送失败"));
        }, e -> ToastUtils.showToast(e.getMessage()));
    }

    void onRegister() {
        String phone = editPhone.getText().toString().trim();
        String code = editCode.getText().toString().trim();
        String password = editPassword.getText().toString().trim();
        // All three fields must be non-empty after trimming, and the code's format is left to the
        // server.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
            ToastUtils.showToast("手机号、验证码或密码不能为空");
            return;
        }
        hideSoftInput();
        AccountAPI.register(phone, password, code)
                .subscribe(json -> {
                    if (json.optInt("error_code", 0) != 0) {
                        ToastUtils.showToast(json.optString("msgs"));
                        return;
                    }
                    SharedPreferences.Editor editor = _mActivity.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
                    // Same preference file and key that LoginFragment writes.
                    editor.putString("token", json.optJSONObject("data").optString("token"));
                    editor.apply();
                    // Replaces this screen, so that the stack's bottom is SetInfoFragment (or
                    // LoginFragment), which MainActivity pops to once the Account is stored.
                    startWithPop(SetInfoFragment.newInstance());
                }, throwable -> ToastUtils.showToast(throwable.getMessage()));
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown so its callbacks no longer set text on, or re-enable, the old
        // sendCode.
        super.onDestroyView();
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * WebView calls these methods on a background thread of its own, not the main thread, so the
     * fields are written there and read later on the main thread.
     */
    class testJsInterface {
        @JavascriptInterface
        public void getSlideData(String token, String sessionId, String sig) {
            RegisterFragment.this.sessionId = sessionId;
            RegisterFragment.this.sig = sig;
            RegisterFragment.this.token = token;
        }
    }
}
