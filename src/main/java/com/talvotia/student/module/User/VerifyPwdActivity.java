/*
 * Asks the user to enter their password again before ModifyPhoneActivity opens. The submit button
 * is styled and made clickable only while the trimmed input is not empty. A tap sends that trimmed
 * text to AccountAPI.checkPwdIsValid. An error_code of 0 in the response opens
 * ModifyPhoneActivity; any other code, or an error from the call, shows the same failure toast.
 */
package com.talvotia.student.module.User;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talvotia.student.R;
import com.talvotia.student.base.AbsActivity;
import com.talvotia.student.model.API.AccountAPI;
import com.talvotia.student.utils.ToastUtils;

public class VerifyPwdActivity extends AbsActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.pwd)
    EditText pwd;
    @BindView(R.id.submit)
    Button submit;
    @BindView(R.id.clear_pwd)
    ImageView clear_pwd;

    @Override
    public int initResId() {
        return R.layout.activity_verify_pwd;
    }

    @Override
    public void initData() {
        title.setText("验证密码");

        pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself and trims it, so input made only of spaces counts as
                // empty and keeps the button disabled.
                if (!TextUtils.isEmpty(pwd.getText().toString().trim())) {
                    submit.setBackground(getResources().getDrawable(R.drawable.shape_bt_confirm_enable));
                    // setClickable is what actually allows or blocks submit; the drawable only
                    // changes how the button looks.
                    submit.setClickable(true);
                } else {
                    submit.setBackground(getResources().getDrawable(R.drawable.shape_bt_confirm_disable));
                    submit.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({
            R.id.submit,
            R.id.clear_pwd,
            R.id.back
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                // Sends the same trimmed text that the watcher checked.
                AccountAPI.checkPwdIsValid(pwd.getText().toString().trim())
                        .subscribe(response -> {
                            // Only error_code 0 counts as success; the next screen opens on top,
                            // and this activity stays in the back stack.
                            if (response.optInt("error_code") == 0) {
                                startActivity(new Intent(this, ModifyPhoneActivity.class));
                            } else {
                                ToastUtils.showToast("验证失败");
                            }
                        }, e -> ToastUtils.showToast("验证失败"));
                break;
            case R.id.clear_pwd:
                // Setting the text to empty fires the watcher, which disables submit again.
                pwd.setText("");
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
