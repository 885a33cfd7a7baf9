/*
 * Lets the user edit their display name. initData fills the field from Account.user(), and confirm
 * sends the trimmed text to UserAPI.updateUserInfo. On success, the first stored User row in Realm
 * gets the new name, an UpdateEvent carrying it is posted on EventBus, and the screen closes. On
 * failure, the error message is toasted and the screen stays open.
 */
package com.talvotia.student.module.User;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.talvotia.student.R;
import com.talvotia.student.base.AbsActivity;
import com.talvotia.student.model.API.UserAPI;
import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.model.Entry.User;
import com.talvotia.student.module.User.event.UpdateEvent;
import com.talvotia.student.utils.ToastUtils;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyNicknameActivity extends AbsActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.clear)
    ImageView clear;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.nickname)
    EditText nickname;

    @Override
    public int initResId() {
        return R.layout.activity_modify_nickname;
    }

    @Override
    public void initData() {
        // Account.user() has to return a user here, because its name is read right away.
        User user = Account.user();
        nickname.setText(user.name);
        title.setText("姓名");
        back.setOnClickListener(v -> finish());
        clear.setOnClickListener(v -> nickname.setText(""));
        confirm.setOnClickListener(v -> {
            // Read once, so the same trimmed value goes to the server, to Realm and to the event.
            String name = nickname.getText().toString().trim();
            try {
                JSONObject json = new JSONObject();
                json.put("name", name);
                UserAPI.updateUserInfo(json).subscribe(object -> {
                    ToastUtils.showToast("修改成功");
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    // The local write happens only after the server accepts the change, so the
                    // stored name never runs ahead of the server.
                    User storedUser = realm.where(User.class).findFirst();
                    storedUser.name = name;
                    realm.commitTransaction();
                    realm.close();
                    // Other screens learn the new name through this event, which is posted before
                    // finish closes this one.
                    UpdateEvent<String> event = new UpdateEvent<>();
                    event.t = name;
                    EventBus.getDefault().post(event);
                    finish();
                }, e -> {
                    ToastUtils.showToast(e.getMessage());
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }
}
