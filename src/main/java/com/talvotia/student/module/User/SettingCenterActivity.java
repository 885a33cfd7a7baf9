/*
 * Settings screen that shows the masked phone number, opens the about, password and phone-change
 * screens, and logs out. Logging out closes the screen, unbinds the push account and deletes
 * everything in the default Realm.
 */
package com.talvotia.student.module.User;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talvotia.student.R;
import com.talvotia.student.base.AbsActivity;
import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.model.Entry.User;
import com.talvotia.student.module.AboutUsActivity;
import com.talvotia.student.push.PushManager;

import io.realm.Realm;

public class SettingCenterActivity extends AbsActivity {

    @BindView(R.id.tv_setting_cellphone)
    TextView mCellPhoneTv;

    /**
     * Read once when the activity object is created.
     */
    User user = Account.user();

    @Override
    public int initResId() {
        return R.layout.activity_setting;
    }

    @Override
    public boolean getIsRegisterEventBus() {
        return false;
    }

    @Override
    public void initData() {
        if (user != null) {
            // Keeps the first three and last four digits of each eleven-digit run and masks the
            // middle four, so "12345678901" shows as "123****8901"; a number with no such run is
            // shown unchanged.
            mCellPhoneTv.setText(user.cellphone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));

        }
    }

    @OnClick({R.id.rl_setting_about, R.id.rl_setting_modify_pwd, R.id.rl_setting_modify_cellphone, R.id.tv_setting_logout,R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_setting_about://关于我们
                navigatorToNexPage(AboutUsActivity.class);
                break;
            case R.id.rl_setting_modify_pwd://修改密码
                navigatorToNexPage(ModifyPwdActivity.class);
                break;
            case R.id.rl_setting_modify_cellphone://更换手机
                navigatorToNexPage(VerifyPwdActivity.class);
                break;
            case R.id.tv_setting_logout://退出登录
                // finish only schedules closing, so the cleanup below still runs; deleteAll wipes
                // every object of the default Realm, including the stored user, inside one
                // transaction.
                finish();
                PushManager.unBindAccount();

                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                realm.deleteAll();
                realm.commitTransaction();
                realm.close();
                break;
            case R.id.iv_back://返回按钮
                finish();
                break;
        }
    }

    //跳转到下一个页面
    private void navigatorToNexPage(Class<?> pageClass) {
        startActivity(new Intent(this, pageClass));
    }
}
