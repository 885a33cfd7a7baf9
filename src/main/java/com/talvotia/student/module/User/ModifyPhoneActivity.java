/*
 * Changes the signed-in user's phone number in several steps. A slider captcha in a WebView hands
 * back a token, session id and signature through a JavaScript bridge. Sending a code checks the
 * new number, then requests an SMS using those three values. Confirming checks the SMS code,
 * checks the number again and calls UserAPI.updateCellPhone. On success, every Realm object is
 * deleted and all activities are finished. One TextWatcher shared by both inputs keeps the confirm
 * and send-code buttons in step with the input.
 */
package com.talvotia.student.module.User;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talvotia.student.R;
import com.talvotia.student.base.AbsActivity;
import com.talvotia.student.model.API.AccountAPI;
import com.talvotia.student.model.API.UserAPI;
import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.model.Entry.User;
import com.talvotia.student.utils.ActivityStackManager;
import com.talvotia.student.utils.CommonUtils;
import com.talvotia.student.utils.ToastUtils;

import io.realm.Realm;

public class ModifyPhoneActivity extends AbsActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.verify_code)
    EditText verify_code;
    @BindView(R.id.send_verify)
    TextView send_verify_code;
    @BindView(R.id.confirm)
    Button submit;
    @BindView(R.id.captcha_webview)
    WebView captchaWebview;
    @BindView(R.id.tv_tip)
    TextView mTipTv;

    /**
     * Filled by the captcha bridge. They stay null until the slider is solved, and
     * sendVerification receives whatever they hold at that moment.
     */
    String sessionId, sig, token;
    /**
     * Read once when the activity is constructed; initData skips the masked-number hint when it is
     * null.
     */
    User user = Account.user();

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String phone_text = phone.getText().toString().trim();
            String verify_text = verify_code.getText().toString().trim();
            if (!TextUtils.isEmpty(phone_text) && !TextUtils.isEmpty(verify_text)) {//判断输入框是否为空
                submit.setBackground(getResources().getDrawable(R.drawable.shape_bt_confirm_enable));
                submit.setClickable(true);
            } else {
                submit.setBackground(getResources().getDrawable(R.drawable.shape_bt_confirm_disable));
                submit.setClickable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the phone field decides the send-code button.
            if (s != phone.getText()) return;
            // CommonUtils.isMobileNO decides whether the send-code button is styled and clickable;
            // any other text grays it out and makes it unclickable.
            if (CommonUtils.isMobileNO(s.toString().trim())) {
                send_verify_code.setBackgroundResource(R.drawable.shape_register_confirm_ok);
                send_verify_code.setTextColor(Color.WHITE);
                send_verify_code.setClickable(true);
            } else {
                send_verify_code.setBackgroundResource(R.drawable.shape_register_confirm);
                send_verify_code.setTextColor(Color.parseColor("#FF8D9499"));
                send_verify_code.setClickable(false);
            }
        }
    };

    @Override
    public int initResId() {
        return R.layout.activity_modify_phone;
    }

    @Override
    public void initData() {
        title.setText("修改手机号");
        phone.addTextChangedListener(textWatcher);
        verify_code.addTextChangedListener(textWatcher);
        if (user != null) {
            // The regex keeps the first three and last four digits of an 11-digit run and masks
            // the middle four, so 13812345678 becomes 138****5678; text with no such run is shown
            // unchanged.
            mTipTv.setText(String.format(getResources().getString(R.string.tip_modify_phone_number), user.cellphone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2")));
        }
        initCaptcha();
    }

    private void initCaptcha() {
        captchaWebview.getSettings().setUseWideViewPort(true);
        captchaWebview.getSettings().setLoadWithOverviewMode(true);
        captchaWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Links inside the captcha page load in this same WebView instead of leaving the app.
        captchaWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        captchaWebview.getSettings().setJavaScriptEnabled(true);//开启js支持，获取js传过来的值。
        // Exposes testJsInterface to page scripts under the name testInterface; the captcha page
        // calls getSlideData on it once a slide succeeds.
        captchaWebview.addJavascriptInterface(new testJsInterface(), "testInterface");
        //load online by using url:
        captchaWebview.loadUrl("https://cdn.school.example/app/nc.html");
    }

    class testJsInterface {
        /**
         * Methods called from page script run on a WebView background thread, so this only stores
         * the values for the next send request.
         */
        @JavascriptInterface
        public void getSlideData(String token_string, String session_Id, String sig_string) {
            //此处处理验证成功拿到的session_id sig_string token_string
            sessionId = session_Id;
            sig = sig_string;
            token = token_string;
        }
    }

    @OnClick({R.id.confirm, R.id.send_verify, R.id.back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_verify:
                final String phone_text = phone.getText().toString().trim();
                if (!TextUtils.isEmpty(phone_text)) {
                    // Checks that the number is available first. Only error_code 0, which is also
                    // the default when the key is absent, leads to the SMS request; otherwise the
                    // server's msgs is shown.
                    AccountAPI.checkPhoneIsValid(phone_text).subscribe(object -> {
                        if (object.optInt("error_code", 0) == 0) {
                            AccountAPI.sendVerification(phone_text, sessionId, sig, token, "nc_register_h5")
                                    .subscribe(object1 -> {
                                        int error_code = object1.optInt("error_code", 0);
                                        String msgs = object1.optString("msgs", "");
                                        // Code 1000 shows the server's message. After a successful
                                        // send (code 0), the button is disabled and given the
                                        // inactive style so the code is not requested again from
                                        // this screen.
                                        if (error_code == 1000) {
                                            ToastUtils.showToast(msgs);
                                        } else if (error_code == 0) {
                                            ToastUtils.showToast("发送成功");
                                            send_verify_code.setEnabled(false);
                                            send_verify_code.setBackgroundResource(R.drawable.shape_register_confirm);
                                        }
                                    }, e -> ToastUtils.showToast("发送失败"));
                        } else {
                            ToastUtils.showToast(object.optString("msgs", ""));
                        }
                    }, e -> ToastUtils.showToast(e.getMessage()));
                } else {
                    ToastUtils.showToast("手机号不能为空");
                }
                break;
            case R.id.confirm:
                final String phone_text_confirm = phone.getText().toString().trim();
                String verify_code_text_confirm = verify_code.getText().toString().trim();
                // the button stays clickable until the first text change, so guard empty input here
                if (TextUtils.isEmpty(phone_text_confirm) || TextUtils.isEmpty(verify_code_text_confirm)) {
                    break;
                }
                // Runs three requests in sequence, each started only when the previous one
                // returned error_code 0: the SMS code check, a fresh availability check on the
                // number, and the update itself.
                AccountAPI.checkMsgCodeIsValid(phone_text_confirm, Integer.parseInt(verify_code_text_confirm)).subscribe(object -> {
                    if (object.optInt("error_code", 0) == 0) {
                        AccountAPI.checkPhoneIsValid(phone_text_confirm).subscribe(object1 -> {
                            if (object1.optInt("error_code", 0) == 0) {
                                UserAPI.updateCellPhone(phone_text_confirm, Integer.valueOf(verify_code_text_confirm))
                                        .subscribe(object2 -> {
                                            if (object2.optInt("error_code", 0) == 0) {
                                                // Once the number has changed, the whole local Realm
                                                // is cleared and every activity on the stack is
                                                // closed, which ends this session's screens.
                                                Realm realm = Realm.getDefaultInstance();
                                                realm.beginTransaction();
                                                realm.deleteAll();
                                                realm.commitTransaction();
                                                realm.close();
                                                ActivityStackManager.getAppManager().finishAllActivity();
                                            }
                                        }, e -> ToastUtils.showToast(e.getMessage()));
                            } else {
                                ToastUtils.showToast(object1.optString("msgs", ""));
                            }
                        }, e -> ToastUtils.showToast(e.getMessage()));
                    } else {
                        ToastUtils.showToast("短信码错误");
                    }
                }, e -> ToastUtils.showToast(e.getMessage()));
                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
