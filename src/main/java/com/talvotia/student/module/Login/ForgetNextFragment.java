/*
 * Reads the phone and SMS code that newInstance stored in the arguments and takes a new password
 * from the input. It then calls AccountAPI.resetPassword with the code parsed as an int. A reply
 * with a nonzero error_code shows its msgs text; success shows a toast and pops back past
 * ForgetFragment itself. The views are found by id in onViewCreated rather than bound through the
 * base class's ButterKnife binding.
 */
package com.talvotia.student.module.Login;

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
 * Second forgot-password step: a new password for the phone and SMS code of ForgetFragment, then
 * back to where ForgetFragment was opened from.
 */
public class ForgetNextFragment extends BaseNativeFragment {
    /**
     * Set in onViewCreated and read on each submit.
     */
    EditText editPassword;

    public static ForgetNextFragment newInstance(String phone, String code) {
        Bundle args = new Bundle();
        args.putString("phone", phone);
        args.putString("code", code);
        ForgetNextFragment fragment = new ForgetNextFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.screen_forget_next;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editPassword = view.findViewById(R.id.edit_password);
        view.findViewById(R.id.back).setOnClickListener(v -> pop());
        view.findViewById(R.id.submit).setOnClickListener(v -> onSubmit());
        showSoftInput(editPassword);
    }

    void onSubmit() {
        String password = editPassword.getText().toString().trim();
        String code = getArguments().getString("code");
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast("密码不能为空");
            return;
        }
        // Checked before parseInt so that a code containing letters shows a toast instead of
        // throwing.
        if (!TextUtils.isDigitsOnly(code)) {
            ToastUtils.showToast("验证码错误");
            return;
        }
        hideSoftInput();
        AccountAPI.resetPassword(getArguments().getString("phone"), password, Integer.parseInt(code))
                .subscribe(json -> {
                    // optInt's default means a reply with no error_code counts as success.
                    if (json.optInt("error_code", 0) != 0) {
                        ToastUtils.showToast(json.optString("msgs"));
                        return;
                    }
                    ToastUtils.showToast("修改成功");
                    // Passing true includes ForgetFragment in the pop, so the user lands on the
                    // screen below it, such as LoginFragment, which started it.
                    popTo(ForgetFragment.class, true, null);
                }, throwable -> ToastUtils.showToast(throwable.getMessage()));
    }
}
