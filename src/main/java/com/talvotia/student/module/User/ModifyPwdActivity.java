package com.talvotia.student.module.User;

import android.os.Bundle;

import com.talvotia.student.R;
import com.talvotia.student.base.BaseActivity;
import com.talvotia.student.module.Login.ForgetFragment;

/**
 * Changes the password by SMS code: hosts ForgetFragment, which starts ForgetNextFragment. Once
 * both are popped (back, or the new password saved) the activity closes.
 */
public class ModifyPwdActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_modify_pwd);
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fragment_container, ForgetFragment.newInstance());
        }
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
                finish();
            }
        });
    }
}
