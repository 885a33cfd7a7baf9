/*
 * Lets a student type a six-character class code and look the class up as soon as the trimmed text
 * reaches six characters. A match shows the returned teacher avatar, school and names; a null
 * reply shows a not-found message. The text watcher and showUser both write the shared code field,
 * and the join button sends that field to UserAPI.updateUserInfo. A successful join posts a
 * ChangeEvent on EventBus and closes the screen.
 */
package com.talvotia.student.module.HomeWork;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talvotia.student.R;
import com.talvotia.student.base.BaseNativeFragment;
import com.talvotia.student.model.API.AccountAPI;
import com.talvotia.student.model.API.UserAPI;
import com.talvotia.student.model.Entry.ChangeEvent;
import com.talvotia.student.utils.ToastUtils;
import com.talvotia.student.view.AvatarView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AddClassFragment extends BaseNativeFragment {

    @BindView(R.id.user_avatar)
    AvatarView  avatarView;
    @BindView(R.id.edit_code)
    EditText    editCode;
    @BindView(R.id.user_name)
    TextView    userName;
    @BindView(R.id.school_name)
    TextView    schoolName;
    @BindView(R.id.user_info)
    LinearLayout userInfo;
    @BindView(R.id.search_state)
    TextView     searchState;

    /**
     * Holds the trimmed input after each edit, or the server's "code" value after a lookup finds a
     * class; onJoinClass sends whatever it holds.
     */
    private String code;

    /**
     * The arguments bundle is empty because the screen needs no input.
     */
    public static AddClassFragment newInstance() {
        Bundle bundle = new Bundle();
        AddClassFragment fragment = new AddClassFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showSoftInput(editCode);
        editCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means "123456 " with a trailing space still counts as six characters
                // and starts a lookup.
                code = s.toString().trim();
                if (code.length() == 6) {
                    searchState.setVisibility(View.VISIBLE);
                    checkClassValid(code);
                } else {
                    // Any other length, e.g. five characters after a deletion, hides both the
                    // status line and any earlier result.
                    searchState.setVisibility(View.GONE);
                    hideUser();
                }
            }
        });
    }

    /**
     * The status text and colour are set before the request so they stay visible while it is
     * pending.
     */
    private void checkClassValid(String code) {
        searchState.setText("正在查找...");
        searchState.setTextColor(Color.parseColor("#FF35A7FF"));
        AccountAPI.isClassValid(code)
                .subscribe(jsonObject -> {
                               // An answer for a code no longer typed is dropped.
                               if (!code.equals(editCode.getText().toString().trim())) return;
                               if (jsonObject == null) {
                                   hideUser();
                                   searchState.setText("该班级不存在，请重新输入");
                                   searchState.setTextColor(Color.parseColor("#FFBCC5CC"));
                               } else {
                                   showUser(jsonObject);
                                   searchState.setVisibility(View.GONE);
                               }
                           },
                           e -> {
                               // An error only shows a toast, and the status line keeps the text
                               // set before the request.
                               ToastUtils.showToast(e.getMessage());
                           });
    }

    private void hideUser() {
        userInfo.setVisibility(View.GONE);
    }

    /**
     * Replaces code with the server's "code" value, so a join sends that value rather than the
     * typed text; a missing "code" leaves it empty, and the join is then refused.
     */
    private void showUser(JSONObject jsonObject) {
        code = jsonObject.optString("code");
        userInfo.setVisibility(View.VISIBLE);
        avatarView.config(jsonObject.optString("teacher_avatar", ""));
        schoolName.setText(jsonObject.optString("school", ""));
        userName.setText(jsonObject.optString("name") + "   " + jsonObject.optString("teacher_name", ""));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_add_class;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A code that is null, empty or not exactly six characters is refused before any request; e.g.
     * "12345" only shows the error toast.
     */
    @OnClick(R.id.join_class)
    void onJoinClass() {
        if (TextUtils.isEmpty(code) || code.length() != 6) {
            ToastUtils.showToast("编号不正确");
            return;
        }
        UserAPI.updateUserInfo(code)
               .subscribe(result -> {
                              // The toast shows the server's "msgs" text, and the event is posted
                              // before pop closes the screen.
                              ToastUtils.showToast(result.optString("msgs"));
                              hideSoftInput();
                              //刷新用户信息状态
                              EventBus.getDefault().post(new ChangeEvent<>());
                              pop();
                          },
                          throwable -> ToastUtils.showToast(throwable.getMessage()));
    }

    @OnClick(R.id.back)
    void onBack() {
        pop();
    }
}
