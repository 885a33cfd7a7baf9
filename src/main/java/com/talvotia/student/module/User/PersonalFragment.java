/*
 * Shows the signed-in user's profile page (name, avatar, school, grade, and game and lesson
 * counts) and routes taps to other screens. The cached user fills the views in onViewCreated, and
 * a network call fills the counts. EventBus handlers registered from onCreate to onDestroy refresh
 * single views when changes are posted. Picking a grade writes the label at once and sends the
 * numeric grade to the server; on success the grade is copied into the stored Realm user and the
 * "config" preferences.
 */
package com.talvotia.student.module.User;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.squareup.picasso.Picasso;
import com.talvotia.student.R;
import com.talvotia.student.base.BaseNativeFragment;
import com.talvotia.student.model.API.AccountAPI;
import com.talvotia.student.model.API.UserAPI;
import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.model.Entry.ChangeEvent;
import com.talvotia.student.model.Entry.User;
import com.talvotia.student.module.User.event.UpdateEvent;
import com.talvotia.student.module.User.event.UpdateSchoolEvent;
import com.talvotia.student.module.User.event.VideoAndGameCountEvent;
import com.talvotia.student.utils.DensityUtils;
import com.talvotia.student.utils.ToastUtils;
import com.talvotia.student.view.dialog.WheelDialogFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalFragment extends BaseNativeFragment {

    @BindView(R.id.tv_me_name) TextView mNameTextView;
    @BindView(R.id.tv_me_school) TextView mSchoolNameTextView;
    @BindView(R.id.tv_me_grade) TextView mGradeTextView;
    @BindView(R.id.iv_avatar) CircleImageView mAvatarView; //头像

    @BindView(R.id.rl_me_school) RelativeLayout mSchoolRelativeLayout;

    @BindView(R.id.rl_me_class) RelativeLayout mClassRelativeLayout;
    @BindView(R.id.rl_me_feedback) RelativeLayout mFeedBackRelativeLayout;
    @BindView(R.id.rl_me_setting) RelativeLayout mSettingRelativeLayout;

    @BindView(R.id.me_lesson_count) TextView mLessonCountTextView;
    @BindView(R.id.me_game_count) TextView mGameCountTextView;

    /**
     * Read once when the fragment object is built, so later account changes are not seen here;
     * initData uses this copy for name, school and grade but reads the avatar from Account.user()
     * afresh.
     */
    User user = Account.user();
    /**
     * Maps a numeric grade to its label by list index; index 0 is an empty label so that grade 1
     * maps to "一年级" and grade 6 to "六年级", and indexOf turns a label back into its grade number.
     */
    private static final List<String> gradeMapping = new ArrayList<>(Arrays.asList("","一年级","二年级","三年级","四年级","五年级","六年级"));

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, longer than the view's life, which is why
        // every handler below checks its view for null before writing to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_personal;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus would keep delivering
        // events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    //更换头像，修改完成后重新设置图像
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeAvatar(ChangeEvent<String> updateEvent){
        if (mAvatarView!=null){
            // The event's t is the string Picasso loads as the new avatar; the default icon shows
            // while loading and when loading fails.
            Picasso.with(getContext()).load(updateEvent.t).placeholder(R.mipmap.default_icon).error(R.mipmap.default_icon).into(mAvatarView);
        }
    }

    //更新名字，修改完成后重新设置名字
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeName(UpdateEvent<String> updateEvent){
        if (mNameTextView != null) {
            mNameTextView.setText(updateEvent.t);
        }
    }

    //更改学校
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeSchoolName(UpdateSchoolEvent<String> updateSchoolEvent){
        if (mSchoolNameTextView!=null){
            mSchoolNameTextView.setText(updateSchoolEvent.t);
        }
    }


    //更新小游戏个数和视频个数
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeVideoCount(VideoAndGameCountEvent<String,String> event){
        // The view binding clears both count views together, so checking one guards both; t holds
        // the game count and z the lesson count.
        if (mGameCountTextView!=null) {
            mGameCountTextView.setText(event.t + "\n游戏");
            mLessonCountTextView.setText(event.z + "\n微课");
        }
    }

    /**
     * Attaches an empty arguments bundle; no state is passed in.
     */
    public static PersonalFragment newInstance() {
        Bundle args = new Bundle();
        PersonalFragment fragment = new PersonalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData writes straight to the view fields, so it runs here once the fragment's view
        // has been created.
        initData();
    }

    /**
     * Does nothing when no user is cached, leaving the layout's default texts. The counts arrive
     * later from getUserCountInfo; a failed request is ignored and the counts keep their previous
     * text.
     */
    private void initData() {
        if (user != null) {
            mNameTextView.setText(user.name);
            Picasso.with(getContext()).load(Account.user().avatar).placeholder(R.mipmap.default_icon).error(R.mipmap.default_icon).into(mAvatarView);
            //获取视频和游戏个数
            AccountAPI.getUserCountInfo(Account.loginToken()).subscribe(data -> {
                if (data != null) {
                    // Each count is shown above its label on a second line, e.g. "12\n游戏";
                    // optString yields an empty string when the key is absent.
                    mGameCountTextView.setText(data.optString("game_played") + "\n游戏");
                    mLessonCountTextView.setText(data.optString("video_watched") + "\n微课");
                }
            }, error -> {

            });
            Drawable drawable= getResources().getDrawable(R.drawable.me_edit);
            //这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, DensityUtils.dp2px(getContext(),15),DensityUtils.dp2px(getContext(),15));
            mNameTextView.setCompoundDrawables(null,null,drawable,null);
            mSchoolNameTextView.setText(user.schoolName);
            int grade = user.grade;
            // The stored grade number indexes gradeMapping directly, so a grade of 3 shows "三年级".
            mGradeTextView.setText(gradeMapping.get(grade));
        }
    }

    @OnClick({R.id.rl_me_school, R.id.rl_me_class, R.id.rl_me_feedback, R.id.rl_me_setting, R.id.iv_avatar,R.id.tv_me_name})
    void onClick(View view) {
        switch (view.getId()) {
            // The avatar and the name both fall through to the personal center.
            case R.id.iv_avatar://进入个人中心
            case R.id.tv_me_name:
                navigatorToPersonalCenter();
                break;
            case R.id.rl_me_school://选择学校
                startActivity(new Intent(getContext(), ChooseSchoolActivity.class));
                break;
            case R.id.rl_me_class://选择年级
                // Picker rows run from first to sixth grade, so row r stands for grade r+1, one
                // less than that grade's index in gradeMapping.
                ArrayList gradeList = new ArrayList<String>();
                gradeList.add("一年级");
                gradeList.add("二年级");
                gradeList.add("三年级");
                gradeList.add("四年级");
                gradeList.add("五年级");
                gradeList.add("六年级");


                OptionsPickerView pickerView = new OptionsPickerBuilder(_mActivity, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // Converts the zero-based row to a grade number: row 0 gives "1", which is
                        // shown as "一年级" and sent to the server as grade 1.
                        String grade =options1+1+"";
                        mGradeTextView.setText(gradeMapping.get(Integer.valueOf(grade)));
                        updateUserInfo(grade);
                    }
                }).setCancelColor(Color.parseColor("#FF8D9499"))
                        .setSubmitColor(Color.parseColor("#FF00AAFF"))
                        .setSubCalSize(16).setSubCalSize(16)
                        .setContentTextSize(16)
                        .setLineSpacingMultiplier(2.0F).isRestoreItem(true)
                        .setOutSideCancelable(true)
                        .setSelectOptions(gradeMapping.indexOf(mGradeTextView.getText().toString().trim())-1)
                        .build();
                pickerView.setPicker(gradeList);//条件选择器初始化

                pickerView.show();

                break;
            case R.id.rl_me_feedback://用户反馈

                Uri uri = Uri.parse("https://www.wjx.top/jq/27918786.aspx");
                // Opens the feedback survey in whatever app handles ACTION_VIEW for that address.
                startActivity(new Intent(Intent.ACTION_VIEW, uri));



                break;
            case R.id.rl_me_setting://设置
                startActivity(new Intent(getContext(), SettingCenterActivity.class));
                break;
        }
    }

    //跳转到个人中心
    private void navigatorToPersonalCenter() {
        startActivity(new Intent(getContext(), PersonalCenterActivity.class));
    }


    /**
     * 打开滚轮弹出框
     */
    private void openWheelDialogFragment() {
        // Builds a wheel dialog over the grade string array resource; confirming sets the grade
        // text and sends gradeMapping.indexOf(text) as the grade, so "二年级" sends "2".
        Bundle bundle = new Bundle();
        bundle.putBoolean("dialog_back", false);//按返回键是否消失
        bundle.putBoolean("dialog_cancelable", false);//点击返回键是否禁用
        bundle.putBoolean("dialog_cancelable_touch_out_side", false);//点击空白处是否禁用
        bundle.putString("dialog_left", "取消");//左侧按钮text
        bundle.putString("dialog_right", "确定");//右侧按钮text
        bundle.putInt("defaultValue", gradeMapping.indexOf(mGradeTextView.getText().toString().trim()));//默认焦点位置
        bundle.putStringArray("dialog_wheel", getContext().getResources()
                .getStringArray(R.array.grade));//设置数据
        WheelDialogFragment wheelDialogFragment = (WheelDialogFragment) WheelDialogFragment.newInstance
                (WheelDialogFragment.class, bundle);
        wheelDialogFragment.setWheelDialogListener(new WheelDialogFragment.OnWheelDialogListener() {
            @Override
            public void onClickLeft(DialogFragment dialog, String text) {
                dialog.dismiss();
            }

            @Override
            public void onClickRight(DialogFragment dialog, String text) {
                dialog.dismiss();
                mGradeTextView.setText(text);
                updateUserInfo(gradeMapping.indexOf(text) + "");
            }

            @Override
            public void onValueChanged(DialogFragment dialog, String text) {
                Log.i("", "current value: " + text);
            }
        });
        wheelDialogFragment.show(getChildFragmentManager(), "");
    }

    //更新年级
    private void updateUserInfo(String text) {
        // text must be a decimal whole number such as "3"; it is parsed here for the request and
        // again on success, and a JSONException is only logged.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("grade",Integer.valueOf(text));
            UserAPI.updateUserInfo(jsonObject)
                    .subscribe(data -> {
                        // Posted before the result is checked, so subscribers to the account
                        // object hear about every reply, failed or not.
                        EventBus.getDefault().post(Account.current());
                        // A reply counts as failed only when error_code is present and non-zero;
                        // its msgs text is then shown as a toast.
                        if (data.optInt("error_code", 0) != 0) {
                            //更新失败
                            ToastUtils.showToast(data.optString("msgs"));
                        } else {
                            //更新成功
                            Realm mRealm = Realm.getDefaultInstance();
                            // Changes the first stored User inside a write transaction, as Realm
                            // requires for managed objects, and closes the instance right after.
                            User mUser = mRealm.where(User.class).findFirst();
                            mRealm.beginTransaction();
                            int i = Integer.valueOf(text);
                            // A grade of 7 is stored as currentGrade 1; any other value is stored
                            // as is, so picking grade 4 stores 4.
                            mUser.currentGrade = i==7? 1: i;
                            mRealm.commitTransaction();
                            mRealm.close();

                            SharedPreferences.Editor editor = _mActivity.getSharedPreferences("config",
                                    Context.MODE_PRIVATE).edit();
                            // The preference keeps the raw number, so for 7 it holds 7 while Realm
                            // holds 1; apply writes in the background.
                            editor.putInt("registerGrade", Integer.valueOf(text));
                            editor.apply();
                        }
                    }, error -> {
                        // Network and other errors show the throwable's message as a toast.
                        ToastUtils.showToast(error.getMessage());
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
