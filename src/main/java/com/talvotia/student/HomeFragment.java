/*
 * Hosts the signed-in home screen: four tab fragments share one container, and a tab click shows
 * one tab and hides the rest, while a separate AR button opens a camera activity. On view creation
 * it binds the push account to the current user, builds or recovers the tab fragments, and
 * registers with EventBus; destroying the view unregisters it. Other code opens screens by posting
 * a SupportFragment, or an encoded course id string, on EventBus, and this fragment starts it on
 * the main thread.
 */
package com.talvotia.student;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.talvotia.student.base.BaseFragment;
import com.talvotia.student.base.BaseNativeFragment;
import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.model.Entry.User;
import com.talvotia.student.module.AR.CRSActivity;
import com.talvotia.student.module.Course.CourseDetailFragment;
import com.talvotia.student.module.Course.CourseListFragment;
import com.talvotia.student.module.Game.GameFragment;
import com.talvotia.student.module.Game.GamePlayFragment;
import com.talvotia.student.module.User.PersonalFragment;
import com.talvotia.student.module.video.VideoFragment;
import com.talvotia.student.push.PushManager;
import com.talvotia.student.utils.CoderUtil;
import com.talvotia.student.utils.ToastUtils;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseNativeFragment {
    @BindView(R.id.ar_tip)
    TextView arTip;
    /**
     * Read once at construction from Account.user(); onViewCreated dereferences its id, so an
     * account has to be stored before this fragment is built.
     */
    private User user;

    /**
     * Slot order matches the tabs: 0 course, 1 game, 2 homework (VideoFragment), 3 user.
     */
    private BaseFragment[] mFragments = new BaseFragment[4];

    public HomeFragment() {
        user = Account.user();
    }

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_home;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Concatenating with an empty string turns the id into the String that
        // PushManager.bindAccount takes.
        PushManager.bindAccount(user.id + "");

        // On a fresh start the four tabs are created and loaded together, with index 0 shown and
        // the others hidden. After a restore the children are already back in the container, so
        // they are looked up by class rather than created again, which would add duplicates.
        if (savedInstanceState == null) {
            mFragments[0] = CourseListFragment.newInstance();
            mFragments[1] = new GameFragment();
            mFragments[2] = new VideoFragment();
            mFragments[3] = PersonalFragment.newInstance();

            loadMultipleRootFragment(R.id.fragment_home_container, 0,
                mFragments[0],
                mFragments[1],
                mFragments[2],
                mFragments[3]);
        } else {
            mFragments[0] = findChildFragment(CourseListFragment.class);
            mFragments[1] = findChildFragment(GameFragment.class);
            mFragments[2] = findChildFragment(VideoFragment.class);
            mFragments[3] = findChildFragment(PersonalFragment.class);
        }

        // Paired with unregister in onDestroyView, so events reach this fragment only while its
        // view exists.
        EventBus.getDefault().register(this);

        SharedPreferences config = _mActivity.getSharedPreferences("config", Context.MODE_PRIVATE);

        // The flag defaults to true when missing, so the AR tip fades in only on the first visit.
        if (config.getBoolean("firstEnterHome", true)) {
            YoYo.with(Techniques.FadeInDown)
                .interpolate(new AccelerateDecelerateInterpolator())
                .duration(250)
                .onStart(animator -> arTip.setVisibility(View.VISIBLE))
                .playOn(arTip);
        }

        // Written on every visit, so later visits skip the tip animation.
        SharedPreferences.Editor editor = config.edit();
        editor.putBoolean("firstEnterHome", false);
        editor.apply();
    }

    @OnClick({R.id.tab_course, R.id.tab_game, R.id.tab_homework, R.id.tab_user})
    void onTabClick(RadioButton button) {
        if (mFragments == null) {
            return;
        }
        BaseFragment fragment = null;
        // Maps the clicked button id to its slot; any other id leaves fragment null, and the click
        // is ignored.
        switch (button.getId()) {
            case R.id.tab_course:
                fragment = mFragments[0];
                break;
            case R.id.tab_game:
                fragment = mFragments[1];
                break;
            case R.id.tab_homework:
                fragment = mFragments[2];
                break;
            case R.id.tab_user:
                fragment = mFragments[3];
                break;
        }
        if (fragment == null) {
            return;
        }

        // A hidden tab is shown and the one on screen is hidden; tapping the tab that is already
        // shown calls multiSelect on it instead.
        if (fragment.isHidden()) {
            showHideFragment(fragment);
        } else {
            fragment.multiSelect();
        }
    }

    @OnClick(R.id.tab_ar)
    void onClickAr() {
        // Fades out the first-visit tip before asking for the camera.
        if (arTip.getVisibility() == View.VISIBLE) {
            YoYo.with(Techniques.FadeOutDown)
                .interpolate(new AccelerateDecelerateInterpolator())
                .duration(250)
                .onEnd(animator -> arTip.setVisibility(View.GONE))
                .playOn(arTip);
        }

        // CRSActivity opens only if CAMERA is granted; on denial a toast appears and nothing else
        // happens.
        new RxPermissions(_mActivity)
            .request(android.Manifest.permission.CAMERA)
            .subscribe(granted -> {
                if (granted) {
                    Intent intent = new Intent(_mActivity, CRSActivity.class);
                    startActivity(intent);
                    // Fade-in for the new activity and no exit animation for this one.
                    _mActivity.overridePendingTransition(R.anim.activity_alpha_in, 0);
                } else {
                    ToastUtils.showToast("摄像机权限");
                }
            });

    }

    /**
     * Handles any SupportFragment posted on EventBus. A GamePlayFragment first requests storage
     * write permission and receives the result in its arguments as isPermissionGranted. It is
     * started whether or not permission is granted, and the flag is not set if it has no arguments
     * bundle. Any other fragment starts at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushFragment(SupportFragment fragment) {
        if (fragment != null && fragment instanceof GamePlayFragment) {
            new RxPermissions(_mActivity)
                .request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    Bundle args = fragment.getArguments();
                    if (args != null) {
                        args.putBoolean("isPermissionGranted", granted);
                    }

                    start(fragment);
                });
        } else {
            start(fragment);
        }
    }

    /**
     * EventBus matches events by type, so every String posted is treated here as an encoded course
     * id, decoded with CoderUtil and opened through pushFragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushCourse(String courseId) {
        pushFragment(CourseDetailFragment.newInstance(CoderUtil.decode(courseId)));
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super stops event delivery before the view is torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
