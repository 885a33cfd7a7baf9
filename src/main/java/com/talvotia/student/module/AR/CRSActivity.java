package com.talvotia.student.module.AR;

import com.talvotia.student.R;
import com.talvotia.student.base.AbsActivity;

/**
 * The AR scan screen. The AR engine is not part of this build, so the screen is a plain camera
 * placeholder that closes with back.
 */
public class CRSActivity extends AbsActivity {

    @Override
    public int initResId() {
        return R.layout.screen_crs;
    }

    @Override
    public boolean getIsRegisterEventBus() {
        return false;
    }

    @Override
    public void initData() {
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }
}
