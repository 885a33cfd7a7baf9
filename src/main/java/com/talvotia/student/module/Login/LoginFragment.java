/*
 * Requires the trimmed phone and password to be non-empty, hides the keyboard and calls
 * AccountAPI.login. The register and forget links push RegisterFragment and ForgetFragment above
 * this screen. On a reply without a nonzero error_code it saves data.token into the private
 * "config" preferences and shows a toast, leaving navigation to other code. Failures show the
 * server's msgs text or the throwable's message.
 */
package com.talvotia.student.module.Login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talvotia.student.R;
import com.talvotia.student.base.BaseNativeFragment;
import com.talvotia.student.model.API.AccountAPI;
import com.talvotia.student.utils.ToastUtils;

/**
 * Log-in with phone number and password. AccountAPI.login stores the Account in Realm, and
 * MainActivity's Account observer then replaces this screen by Home.
 */
public class LoginFragment extends BaseNativeFragment {
    /**
     * Found by id in onViewCreated and null until then; the click listeners that read them exist
     * only after that point.
     */
    EditText editPhone;
    EditText editPassword;

    public static LoginFragment newInstance() {
        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.screen_login;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editPhone = view.findViewById(R.id.edit_phone);
        editPassword = view.findViewById(R.id.edit_password);
        view.findViewById(R.id.login).setOnClickListener(v -> onLogin());
        view.findViewById(R.id.register).setOnClickListener(v -> start(RegisterFragment.newInstance()));
        view.findViewById(R.id.forget).setOnClickListener(v -> start(ForgetFragment.newInstance()));
    }

    void onLogin() {
        String phone = editPhone.getText().toString().trim();
        String password = editPassword.getText().toString().trim();
        // Trimming first means input made only of whitespace counts as empty.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            ToastUtils.showToast("手机号或密码不能为空");
            return;
        }
        hideSoftInput();
        AccountAPI.login(phone, password)
                .subscribe(json -> {
                    // optInt's default of 0 treats a reply without error_code as success.
                    if (json.optInt("error_code", 0) != 0) {
                        ToastUtils.showToast(json.optString("msgs"));
                        return;
                    }
                    // The token is kept where ChooseSchoolActivity and MainActivity read it.
                    SharedPreferences.Editor editor = _mActivity.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
                    editor.putString("token", json.optJSONObject("data").optString("token"));
                    // apply writes to disk in the background, but readers of the same preferences
                    // see the new token at once.
                    editor.apply();
                    ToastUtils.showToast("登录成功");
                }, throwable -> ToastUtils.showToast(throwable.getMessage()));
    }
}
