/*
 * Handles the first step of password recovery. The user enters a phone number, passes a slider
 * captcha shown in a WebView and requests an SMS code, then moves on to ForgetNextFragment with
 * the number and code. The captcha page hands its session id, signature and token back through the
 * JavaScript interface, and onSendVerify sends them along with the number. The next and confirm
 * controls are enabled only while the number passes CommonUtils.isMobileNO. A successful send
 * starts a sixty-second countdown, whose subscription onDestroyView cancels.
 */
package com.talvotia.student.module.Login;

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

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding.widget.RxTextView;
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

public class ForgetFragment extends BaseNativeFragment {
    @BindView(R.id.edit_number)
    EditText editNumber;
    @BindView(R.id.edit_confirm)
    EditText editConfirm;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.captcha_webview)
    WebView captchaWebview;
    @BindView(R.id.next)
    TextView next;
    /**
     * These are written by testJsInterface when the captcha page reports and read by onSendVerify.
     */
    String sessionId;
    String sig;
    String token;
    private Subscription subscription;

    public static ForgetFragment newInstance() {

        Bundle args = new Bundle();
        ForgetFragment fragment = new ForgetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // combineLatest emits once both fields have emitted, and textChanges emits the current
        // text on subscribe, so the controls get their state at once. Only the number decides it;
        // the code text is ignored. distinctUntilChanged skips repeats, so typing more into a
        // valid number does not reapply the same styling.
        Observable.combineLatest(
                RxTextView.textChanges(editNumber),
                RxTextView.textChanges(editConfirm),
                (textNumber, textConfirm) -> {
                    String number = textNumber.toString().trim();
                    return CommonUtils.isMobileNO(number);
                }).distinctUntilChanged()
                .subscribe(aBoolean -> {
                            if (aBoolean) {
                                next.setBackgroundResource(R.drawable.shape_next_enable);
                                next.setClickable(true);

                                confirm.setTextColor(Color.parseColor("#FF35A7FF"));
                                confirm.setClickable(true);
                            } else {
                                next.setBackgroundResource(R.drawable.shape_next_unable);
                                next.setClickable(false);

                                confirm.setTextColor(Color.parseColor("#FF737A80"));
                                confirm.setClickable(false);
                            }
                        }
                );

        showSoftInput(editNumber);
        initCaptcha();

    }

    /**
     * JavaScript is enabled and the interface added before loadUrl, so the loaded page can call
     * getSlideData. LOAD_NO_CACHE fetches the captcha page fresh each time.
     */
    private void initCaptcha() {
        captchaWebview.getSettings().setUseWideViewPort(true);
        captchaWebview.getSettings().setLoadWithOverviewMode(true);
        captchaWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        captchaWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        captchaWebview.getSettings().setJavaScriptEnabled(true);
        captchaWebview.addJavascriptInterface(new testJsInterface(), "testInterface");
        captchaWebview.loadUrl("https://cdn.learning-app.example/xsjApp/nc.html");
    }

    @OnClick(R.id.confirm)
    void onSendVerify() {
        // sessionId, sig and token are null until the slider page has reported.
        AccountAPI.sendVerification(editNumber.getText().toString().trim()
                , sessionId
                , sig
                , token
                , "nc_register_h5")
                .subscribe(object -> {

                    // error_code 1000 shows the server message, 0 starts the countdown, and any
                    // other code does nothing. A missing key counts as 0.
                    int error_code = object.optInt("error_code", 0);
                    String msgs = object.optString("msgs", "");

                    if (error_code == 1000) {
                        //失败
                        ToastUtils.showToast(msgs);
                    } else if (error_code == 0) {
                        ToastUtils.showToast("发送成功");

                        confirm.setEnabled(false);
                        confirm.setTextColor(Color.parseColor("#FF737A80"));
                        // interval on the io scheduler ticks once a second, and take(60) stops
                        // after 60 ticks. The map turns tick 0 into 60 and tick 59 into 1, so the
                        // label counts from 60s down to 1s before onCompleted restores the resend
                        // state. observeOn moves each update to the main thread before confirm is
                        // touched.
                        subscription = Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                                .take(60)
                                .map(aLong -> 60 - aLong)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        aLong -> {
                                            confirm.setText("已发送 " + aLong + "s");
                                        }, throwable -> {
                                        }, () -> {
                                            confirm.setText("重新发送");
                                            confirm.setTextColor(Color.parseColor("#FF35A7FF"));
                                            confirm.setEnabled(true);
                                        }
                                );

                    }
                }, (throwable -> {
                    ToastUtils.showToast(throwable.getMessage());
                }));
    }

    @OnClick(R.id.next)
    void onNext() {
        String phone = editNumber.getText().toString().trim();
        String code = editConfirm.getText().toString().trim();

        // Only emptiness is checked here; the code is not verified in this step, and both values
        // are handed on.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            ToastUtils.showToast("手机号或验证码错误");
            return;
        }

        this.start(ForgetNextFragment.newInstance(phone, code));
    }

    @OnClick(R.id.back)
    void back() {
        this.pop();
    }

    @Override
    public void onDestroyView() {
        // Cancelling the countdown here stops its callbacks from writing to confirm after the view
        // is gone.
        super.onDestroyView();
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_forget;
    }

    /**
     * Registered as testInterface. Each time the page calls getSlideData, its captcha results
     * overwrite any earlier ones.
     */
    class testJsInterface {
        @JavascriptInterface
        public void getSlideData(String token, String sessionId, String sig) {
            ForgetFragment.this.sessionId = sessionId;
            ForgetFragment.this.sig = sig;
            ForgetFragment.this.token = token;
        }
    }
}
