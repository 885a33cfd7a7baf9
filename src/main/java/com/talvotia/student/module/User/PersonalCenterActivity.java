package com.talvotia.student.module.User;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.squareup.picasso.Picasso;
import com.talvotia.student.R;
import com.talvotia.student.base.BaseActivity;
import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.model.Entry.ChangeEvent;
import com.talvotia.student.model.Entry.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Personal centre, opened from the avatar or name on the "me" tab: change the avatar (camera or
 * album through BoxingFragment), the name (ModifyNicknameActivity), and the downloads
 * (DownloadManagerFragment). The fragments are hosted in fragment_container, which covers the
 * rows while the downloads are shown.
 */
public class PersonalCenterActivity extends BaseActivity {
    ImageView avatar;
    TextView name;
    View container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_personal_center);
        avatar = findViewById(R.id.avatar);
        name = findViewById(R.id.name);
        container = findViewById(R.id.fragment_container);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.row_avatar).setOnClickListener(v -> chooseAvatar());
        findViewById(R.id.row_name).setOnClickListener(v -> startActivity(new Intent(this, ModifyNicknameActivity.class)));
        findViewById(R.id.row_download).setOnClickListener(v -> {
            container.setVisibility(View.VISIBLE);
            loadRootFragment(R.id.fragment_container, DownloadManagerFragment.newInstance());
        });
        // The hosted fragments pop themselves; the rows show again once the container is empty.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
                container.setVisibility(View.GONE);
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        User user = Account.user();
        name.setText(user.name);
        showAvatar(user.avatar);
    }

    @Override
    public void onBackPressedSupport() {
        // Back closes the downloads first, then this screen.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            pop();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void chooseAvatar() {
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "相册")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // BoxingFragment has no view of its own: it opens the picker and uploads.
                        loadRootFragment(R.id.fragment_container, BoxingFragment.newInstance(index == 0 ? "camera" : "pic"));
                    }
                }).show();
    }

    private void showAvatar(String url) {
        if (TextUtils.isEmpty(url)) {
            avatar.setImageResource(R.mipmap.default_icon);
        } else {
            Picasso.with(this).load(url).placeholder(R.mipmap.default_icon).error(R.mipmap.default_icon).into(avatar);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeAvatar(ChangeEvent<String> event) {
        showAvatar(event.t);
    }
}
