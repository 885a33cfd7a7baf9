/*
 * Collects a new student's sex, name and grade, optionally uploads an avatar, and submits the
 * profile before moving on to school selection. onViewCreated wires every control: a combined text
 * stream turns the next button on and off, the two sex images set `sex` and the default avatar,
 * the class field opens a grade picker that fills `grade` and `semester`, and the avatar opens a
 * camera/album sheet that leads to getSinglePic. The cropped image comes back through
 * onActivityResult and is uploaded at once, apart from the profile. onNext then sends sex, name,
 * grade and semester with the token stored in the "config" preferences, which every step here
 * reads or writes.
 */
package com.talvotia.student.module.Login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baoyz.actionsheet.ActionSheet;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.config.BoxingCropOption;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.utils.BoxingFileHelper;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.talvotia.student.R;
import com.talvotia.student.base.BaseNativeFragment;
import com.talvotia.student.model.API.UserAPI;
import com.talvotia.student.utils.ImageUtils;
import com.talvotia.student.utils.ToastUtils;
import com.talvotia.student.view.AvatarView;

import java.util.ArrayList;
import java.util.Locale;

import rx.Observable;

public class SetInfoFragment extends BaseNativeFragment {

    @BindView(R.id.image_avatar)
    AvatarView imageAvatar;
    @BindView(R.id.image_boy)
    ImageView imageBoy;
    @BindView(R.id.image_girl)
    ImageView imageGirl;
    @BindView(R.id.edit_name)
    EditText editName;
    @BindView(R.id.edit_class)
    TextView textClass;
    @BindView(R.id.next)
    TextView next;

    /**
     * Request code passed to Boxing in getSinglePic and checked again in onActivityResult to
     * recognise the cropped-image result.
     */
    private static final int REQUEST_CODE = 1024;

    public static SetInfoFragment newInstance() {
        Bundle args = new Bundle();
        SetInfoFragment fragment = new SetInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_set_info;
    }

    @Override
    public boolean onBackPressedSupport() {
        return true;
    }

    /**
     * Stays null until one of the sex images is tapped; onNext refuses to submit while it is
     * empty.
     */
    private String sex;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // combineLatest emits only after both views have produced text, and RxTextView emits the
        // current text on subscription, so the button state is set as soon as the view is created.
        // The result is true when the name has non-blank text and the class field no longer shows
        // its placeholder word.
        Observable.combineLatest(RxTextView.textChanges(editName), RxTextView.textChanges(textClass), (s1, s2) -> s1.toString().trim().length() > 0 && !s2.toString().trim().contains("选择"))
                .distinctUntilChanged()
                .subscribe(enable -> {
                    if (enable) {
                        next.setBackgroundResource(R.drawable.shape_next_enable);
                        next.setClickable(true);
                    } else {
                        next.setBackgroundResource(R.drawable.shape_next_unable);
                        next.setClickable(false);
                    }
                });
        imageBoy.setOnClickListener(v -> {
            sex = "男";
            imageBoy.setBackgroundResource(R.mipmap.icon_boy_checked);
            imageGirl.setBackgroundResource(R.mipmap.icon_girl_uncheck);
            // Switches the avatar to the matching default image; an avatar already uploaded is
            // replaced on screen by this default.
            imageAvatar.config(R.mipmap.icon_default_boy);
        });
        imageGirl.setOnClickListener(v -> {
            sex = "女";
            imageBoy.setBackgroundResource(R.mipmap.icon_boy_uncheck);
            imageGirl.setBackgroundResource(R.mipmap.icon_girl_checked);
            imageAvatar.config(R.mipmap.icon_default_girl);
        });
        textClass.setOnClickListener(v -> {
            // Hides the keyboard first so it does not cover the picker.
            hideSoftInput();
            // Six grade labels; the picked index is mapped to the numeric grade and semester
            // below.
            ArrayList<String> grades = new ArrayList<>();
            grades.add("一年级");
            grades.add("二年级");
            grades.add("三年级");
            grades.add("四年级");
            grades.add("五年级");
            grades.add("六年级");
            OptionsPickerView pickerView =
                    new OptionsPickerBuilder(_mActivity, (options1, option2, options3, v1) -> {
                        // Derived from the picked index: index 2 gives grade 3 and semester 1,
                        // while index 3 gives grade 4 and semester 2.
                        semester = (options1 % 2 == 0 ? 1 : 2);
                        grade = options1 + 1;
                        // Showing the chosen label removes the placeholder word, which lets the
                        // combined stream above enable the next button.
                        textClass.setText(grades.get(options1));
                    })
                            .setCancelColor(Color.parseColor("#FF8D9499")).setSubmitColor(Color.parseColor("#FF00AAFF"))
                            .setSubCalSize(16).setSubCalSize(16).setContentTextSize(16).setLineSpacingMultiplier(2).isRestoreItem(true).setOutSideCancelable(true)
                            .build();
            pickerView.setPicker(grades);
            pickerView.show();
        });
        imageAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheet.createBuilder(_mActivity, getFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("拍照", "相册")
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                // Index 0 is the first extra button (camera) and any other index
                                // is the album; the cancel button does not reach this callback.
                                getSinglePic(index == 0 ? "camera" : "pic");
                            }
                        }).show();
            }
        });
        // Marks in "config" that profile setup has started; onNext sets the flag back to false
        // only after a successful update.
        SharedPreferences.Editor editor = _mActivity.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        editor.putBoolean("setInfo", true);
        editor.apply();
    }

    /**
     * Builds a file URI in the Boxing cache directory, named after the current time in
     * milliseconds, as the crop output. If no cache directory is available it returns without
     * opening the picker.
     */
    private void getSinglePic(@NonNull String type) {
        String path = BoxingFileHelper.getCacheDir(_mActivity);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Uri uri = new Uri.Builder().scheme("file")
                .appendPath(path)
                .appendPath(String.format(Locale.US, "%s.png", System.currentTimeMillis()))
                .build();
        BoxingConfig singleCropCfg = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).withCropOption(new BoxingCropOption(uri)).withMediaPlaceHolderRes(R.mipmap.default_icon);

        if ("camera".equals(type)) {
            // Only the camera choice adds the camera entry; the album choice opens the same
            // single-image crop picker without it.
            singleCropCfg.needCamera(R.mipmap.icon_default_camera);
        }
        // Starting from this fragment with REQUEST_CODE routes the result to onActivityResult
        // below.
        Boxing.of(singleCropCfg).withIntent(_mActivity, BoxingActivity.class).start(this, REQUEST_CODE);
    }

    /**
     * Both stay 0 until the grade picker is used.
     */
    int semester, grade;

    @OnClick(R.id.next)
    void onNext() {
        if (TextUtils.isEmpty(sex)) {
            ToastUtils.showToast("请选择性别");
            return;
        }
        // An empty string is sent when no token has been stored.
        String token = _mActivity.getSharedPreferences("config", Context.MODE_PRIVATE).getString("token", "");
        UserAPI.updateUserInfo(token, sex, editName.getText().toString().trim(), grade, semester)
                .subscribe(json -> {
                    // A missing error_code counts as success, so only an explicit non-zero code
                    // shows the server message and stops.
                    if (json.optInt("error_code", 0) != 0) {
                        ToastUtils.showToast(json.optString("msgs"));
                        return;
                    }
                    // Success clears the setInfo flag and records the chosen grade before moving
                    // on to school selection.
                    SharedPreferences.Editor editor = _mActivity.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("setInfo", false);
                    editor.putInt("registerGrade", grade);
                    editor.apply();
                    start(ChooseSchoolFragment.newInstance());
                }, throwable -> ToastUtils.showToast(throwable.getMessage()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored; Boxing.getResult is read only for RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            final ArrayList<BaseMedia> medias = Boxing.getResult(data);
            if (requestCode == REQUEST_CODE && medias != null && medias.size() > 0) {
                String token = _mActivity.getSharedPreferences("config", Context.MODE_PRIVATE).getString("token", "");
                // Only the first selected image is encoded and uploaded; on success the returned
                // URL replaces the avatar shown.
                UserAPI.uploadAvatar(token, ImageUtils.bitmapToString(medias.get(0).getPath()))
                        .subscribe(url -> {
                            ToastUtils.showToast("修改成功");
                            imageAvatar.config(url);
                        }, throwable -> ToastUtils.showToast("修改失败"));
            }
        }
    }
}
