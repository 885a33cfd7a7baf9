package com.talvotia.student.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talvotia.student.utils.ActivityStackManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity outside the fragment stack: sets initResId() as its content, binds it and then calls
 * initData(). It is kept in ActivityStackManager while alive, and is on EventBus only when
 * getIsRegisterEventBus() says so.
 */
public abstract class AbsActivity extends AppCompatActivity {
    private Unbinder unbinder;

    public abstract int initResId();

    public void initData() {
    }

    public boolean getIsRegisterEventBus() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getAppManager().addActivity(this);
        setContentView(initResId());
        unbinder = ButterKnife.bind(this);
        if (getIsRegisterEventBus()) {
            EventBus.getDefault().register(this);
        }
        initData();
    }

    @Override
    protected void onDestroy() {
        if (getIsRegisterEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        unbinder.unbind();
        ActivityStackManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
