/*
 * Shows the app name from resources and the installed versionName, read from the package manager;
 * the back button finishes the activity.
 */
package com.talvotia.student.module;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.talvotia.student.R;
import com.talvotia.student.base.AbsActivity;

/**
 * About us: the app's name and version.
 */
public class AboutUsActivity extends AbsActivity {

    @Override
    public int initResId() {
        return R.layout.screen_about_us;
    }

    @Override
    public boolean getIsRegisterEventBus() {
        return false;
    }

    @Override
    public void initData() {
        findViewById(R.id.back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.app_name)).setText(R.string.app_name);
        try {
            // If the lookup throws NameNotFoundException, the version view keeps whatever text the
            // layout gave it and the error is only printed.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.version)).setText("版本 " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
