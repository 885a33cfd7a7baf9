/*
 * Shows the lessons for one grade in a pull-to-refresh list. A title opens a popup for picking the
 * grade, and an advert can launch a WeChat mini program. process() builds the list, the popup and
 * the tab listener, then loads data. The selected grade is not kept in a field: getSelectPosition
 * reads it back from the title text and uses it as an index into the two parallel grade lists.
 * Picking a grade sets the title and reloads the lessons, and closing the popup writes the grade
 * type into the first Realm User. EventBus registration and the advert subscription start in
 * onCreate and process and end in onDestroy.
 */
package com.talvotia.student.module.Course;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.grid.BasicGridLayoutManager;
import com.talvotia.student.R;
import com.talvotia.student.manager.AdvertManager;
import com.talvotia.student.manager.WechatManager;
import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.model.Entry.AdvertConfig;
import com.talvotia.student.model.Entry.ChangeEvent;
import com.talvotia.student.model.Entry.User;
import com.talvotia.student.module.Advert.AdvertDialogFragment;
import com.talvotia.student.module.Course.Adapter.LessonAdapter;
import com.talvotia.student.module.Course.View.MultiLineRadioGroup;
import com.talvotia.student.module.Course.api.LessonApis;
import com.talvotia.student.module.Course.base.BaseFragment;
import com.talvotia.student.module.Course.bean.Course;
import com.talvotia.student.utils.DensityUtils;
import com.talvotia.student.utils.ToastUtils;
import com.talvotia.student.view.AvatarView;

import io.realm.Realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

public class CourseListFragment extends BaseFragment {


    @BindView(R.id.ultimaterecyclerview_course)
    UltimateRecyclerView ultimateRecyclerView;
    private List<Course.Lesson> lessons = new ArrayList<>();
    @BindView(R.id.textview_course_title)
    TextView mTextViewTitle;
    @BindView(R.id.titlebar)
    RelativeLayout mTitleBar;
    @BindView(R.id.tablelayout_course)
    TabLayout mTabLayout;
    @BindView(R.id.view_course_avatar)
    AvatarView mAvatarView;
    LessonAdapter adapter;
    User user = Account.user();
    private PopupWindow popupWindow;
    /**
     * Guards against opening the popup again while it is showing. The popup's dismiss listener
     * sets it back to false.
     */
    private boolean isShowPopupWindow = false;
    /**
     * Parallel to mGradeTypeList. The name at index i selects the grade type at index i, and
     * getSelectPosition produces that shared index from the title text.
     */
    private List<String> mGradeNameList = new ArrayList<String>(Arrays.asList("全部", "一年级", "二年级", "三年级", "四年级", "五年级", "六年级", ""));
    private List<Integer> mGradeTypeList = new ArrayList<Integer>(Arrays.asList(7, 1, 2, 3, 4, 5, 6, 14));
    /**
     * Units from the last successful load, or null before one succeeds. The tab listener reads it
     * to show a single unit.
     */
    private List<Course.DataBean> unitList;
    MultiLineRadioGroup mMultiLineRadioGroup;
    @BindView(R.id.iv_hx_advert)
    ImageView mHxAdvert;
    private AdvertManager advertManager;
    private Subscription advertSubscription;
    private WechatManager mWechatManager;
    private AdvertConfig advertConfig;

    public static CourseListFragment newInstance() {

        Bundle args = new Bundle();

        CourseListFragment fragment = new CourseListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        this.mWechatManager = new WechatManager(getContext());
        this.advertManager = new AdvertManager(getContext());
        // The listener is set here, before process() starts the advert load, so onShow can receive
        // the config. The config is stored first because onGoToMiniApp needs it later.
        this.advertManager.setOnAdvertEventListener(new AdvertManager.OnAdvertEventListener() {
            @Override
            public void onShow(AdvertConfig advertConfig) {
                CourseListFragment.this.advertConfig = advertConfig;
                CourseListFragment.this.onShowAdvert(advertConfig);
            }
        });
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_course;
    }

    /**
     * Both a click and a close reveal the inline advert image, so the advert can still be reached
     * after the dialog is gone.
     */
    private void onShowAdvert(AdvertConfig advertConfig) {
        AdvertDialogFragment fragment = AdvertDialogFragment.newInstance(advertConfig);
        fragment.setOnAdvertListener(new AdvertDialogFragment.OnAdvertListener() {
            @Override
            public void onClick() {
                CourseListFragment.this.onGoToMiniApp();
                CourseListFragment.this.mHxAdvert.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClose() {
                CourseListFragment.this.mHxAdvert.setVisibility(View.VISIBLE);
            }
        });
        fragment.showLoss(getChildFragmentManager(), AdvertDialogFragment.class.getSimpleName());
    }

    @Override
    public void process() {

        // The adapter starts with the shared lessons list. Later loads pass new lists through
        // reload.
        adapter = new LessonAdapter(getContext(), lessons);
        // A span count of 1 gives a single-column grid, so the list behaves like a vertical list.
        ultimateRecyclerView.setLayoutManager(new BasicGridLayoutManager(getActivity(), 1,adapter));
        ultimateRecyclerView.setHasFixedSize(true);
        ultimateRecyclerView.setSaveEnabled(true);
        //去除底下滑块
        ultimateRecyclerView.setHorizontalScrollBarEnabled(false);
        Drawable dividerDrawable =
                ContextCompat.getDrawable(getContext(), R.drawable.divider_vertical);
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        dividerDecoration.setDrawable(dividerDrawable);
        ultimateRecyclerView.addItemDecoration(dividerDecoration);

        // Pull-to-refresh reloads the grade that the title currently shows.
        ultimateRecyclerView.setDefaultOnRefreshListener(() -> loadData());
        ultimateRecyclerView.setAdapter(adapter);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.theme_color));
        mAvatarView.config(Account.user().avatar);
        setIndicator(mTabLayout);

        //实例化PopupWindow
        popupWindow = new PopupWindow();
        SharedPreferences sp = _mActivity.getSharedPreferences("config", Context.MODE_PRIVATE);
        // "registerGrade" is read as an index into mGradeNameList and is only used when it is in
        // range. A missing value defaults to 0, the first entry.
        if ((mGradeNameList.size() > sp.getInt("registerGrade", 0)) && sp.getInt("registerGrade", 0) >= 0) {
            mTextViewTitle.setText(mGradeNameList.get(sp.getInt("registerGrade", 0)));
        }
        // The saved grade is removed right after it is read, so it sets the title only on the
        // first process() after it was saved.
        removeSPArgs();
        View contentView = getLayoutInflater().inflate(R.layout.ppw_course, null, false);
        mMultiLineRadioGroup = contentView.findViewById(R.id.multi_line_radiogroup);
        // The radio button to check comes from the title text set just above. So the popup opens
        // with the saved grade, or with whatever the layout's title text matches.
        mMultiLineRadioGroup.setCheckedRadioButton(mMultiLineRadioGroup.radioButtons.get(getSelectPosition()));
        mMultiLineRadioGroup.setRadioButtonsText(mGradeNameList);
        // The title is updated before loadData runs because both loadData and the dismiss listener
        // work out the grade from the title text.
        mMultiLineRadioGroup.addOnCheckedChangeListener((group, button) -> {
            mTextViewTitle.setText(button.getText());
            loadData();
            popupWindow.dismiss();
        });
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(DensityUtils.getWindowWidth());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setHeight(DensityUtils.dp2px(getContext(), 130.0F));
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // Writes the grade now showing into Realm right away, so the stored grade matches the
        // title even if the popup is never used.
        updateUserInfo();
        // Undoes what onClick did when it showed the popup (window alpha, arrow icon, the showing
        // flag), then saves the chosen grade.
        popupWindow.setOnDismissListener(() -> {
            setWidowAlpha(1.0d);
            setArrowIcon(R.mipmap.bottom_arrow);
            isShowPopupWindow = false;
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            User user1 = realm.where(User.class).findFirst();
            // The type paired with index 0 (7) is stored as -1, and other types are stored as they
            // are. For example, position 2 maps to type 2, so currentGrade becomes 2.
            user1.currentGrade = mGradeTypeList.get(getSelectPosition()) == 7 ? -1 : mGradeTypeList.get(getSelectPosition());
            realm.commitTransaction();
            realm.close();
        });
        loadData();
        // Compares the tab text with each unit name and reloads the list with the lessons of the
        // matching unit. Nothing happens while unitList is still null.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.v("tab", "tabposition" + tab.getText());
                if (unitList != null) {
                    for (int i = 0; i < unitList.size(); i++) {
                        Course.DataBean bean = unitList.get(i);
                        if (bean.getUnit_name().equals(tab.getText())) {
                            adapter.reload(bean.getLesson());
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mHxAdvert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseListFragment.this.onGoToMiniApp();
            }
        });
        // Starts loading the advert config. The subscription is kept so onDestroy can cancel it.
        advertSubscription = advertManager.onLoadAdvertConfig();
    }

    /**
     * Does nothing until an advert config has arrived. It launches the mini program only when the
     * target URL gives both a user name and a path.
     */
    public void onGoToMiniApp() {
        if (this.advertConfig == null) {
            return;
        }
        String userName = getMiniUsername(this.advertConfig.getAdvertTargetUrl());
        String path = getMiniPath(this.advertConfig.getAdvertTargetUrl());
        if ((userName == null) || (path == null)) {
            return;
        }
        this.mWechatManager.launchMiniProgram(userName, path);
    }

    public String getMiniUsername(String url) {
        if ((url == null) || url.isEmpty()) {
            return null;
        }
        String[] data = url.split("://");
        if (data.length == 0) {
            return null;
        }
        return data[0];
    }

    public String getMiniPath(String url) {
        if ((url == null) || url.isEmpty()) {
            return null;
        }
        String[] data = url.split("://");
        if (data.length > 1) {
            return data[1];
        }
        return null;
    }

    /**
     * Uses the same position-to-type mapping as the dismiss listener and writes the result inside
     * a Realm transaction on the first User.
     */
    public void updateUserInfo(){
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        User user1 = realm.where(User.class).findFirst();
        user1.currentGrade = mGradeTypeList.get(getSelectPosition()) == 7 ? -1 : mGradeTypeList.get(getSelectPosition());
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Runs on the main thread so the view can be touched. The null check skips the event when the
     * views are not bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeAvatar(ChangeEvent<String> event) {
        if (mAvatarView != null) {
            mAvatarView.config(event.t);
        }
    }

    /**
     * Clears the grade saved at registration so later visits keep the grade the user picked
     * instead.
     */
    private void removeSPArgs() {
        //删除保存的年级数据
        SharedPreferences sp = _mActivity.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("registerGrade");
        editor.apply();
    }

    /**
     * 请求课程列表数据
     */
    private void loadData() {


        // Requests the lessons for the grade type at the title's position. Position 0, for
        // example, requests type 7.
        LessonApis.getLessonAll(mGradeTypeList.get(getSelectPosition())).subscribe(units -> {
            ultimateRecyclerView.setRefreshing(false);
            this.unitList = units;
            // Tabs are cleared and hidden, and the lessons of every unit are shown as one flat
            // list. unitList is kept so a selected tab can show one unit.
            mTabLayout.removeAllTabs();
            mTabLayout.setVisibility(View.GONE);
            List<Course.Lesson> list = new ArrayList<Course.Lesson>();
            for (int i = 0; i < units.size(); i++) {
                list.addAll(units.get(i).getLesson());
            }

            adapter.reload(list);
        }, e -> {
            // The view may already be unbound when an error arrives, so it is checked before the
            // refresh spinner is stopped.
            if (ultimateRecyclerView != null) ultimateRecyclerView.setRefreshing(false);
            ToastUtils.showToast(e.getMessage());
        });

    }

    /**
     * 获取当前Item的Position
     */
    private int getSelectPosition() {
        // Counts entries until one equals the title text. If the title equals the third name, the
        // loop stops with 2.
        int positon = 0;
        if (mTextViewTitle != null) {
            for (String text : mGradeNameList) {
                if (text.equals(mTextViewTitle.getText().toString())) {
                    break;
                } else {
                    positon++;
                }
            }
        }
        Log.v("course", "positon" + positon);
        return positon;
    }


    @OnClick({R.id.textview_course_title})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textview_course_title:
                // Opening the popup points the arrow up and dims the window to 0.8. The dismiss
                // listener restores both.
                if (!isShowPopupWindow) {
                    setArrowIcon(R.mipmap.top_arrow);
                    popupWindow.showAsDropDown(mTitleBar);
                    isShowPopupWindow = true;
                    setWidowAlpha(0.8d);
                }
                break;
        }
    }

    /**
     * 设置背景透明度
     */
    private void setWidowAlpha(double alphaValues) {
        // The context is cast to Activity so its window alpha can change, which dims the whole
        // screen behind the popup.
        Activity activity = (Activity) getContext();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = (float) alphaValues;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 设置标题右侧的箭头图标
     */
    private void setArrowIcon(int res) {
        Drawable drawable = getResources().getDrawable(res);
        // Bounds must be set by hand because setCompoundDrawables draws with the bounds it is
        // given, unlike the intrinsic-size variant.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mTextViewTitle.setCompoundDrawables(null, null, drawable, null);
        mTextViewTitle.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 3.0F));
    }

    /**
     * Uses reflection to get TabLayout's private "mTabStrip" container. It then gives every tab an
     * equal weighted width and sets left and right margins that are meant to fit the longest,
     * largest tab text.
     */
    public void setIndicator(final TabLayout tabs) {
        tabs.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the adjustment runs only once, after the first
                // layout, when tabs.getWidth() is known.
                tabs.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Class<?> tabLayout = tabs.getClass();
                Field tabStrip = null;
                try {
                    tabStrip = tabLayout.getDeclaredField("mTabStrip");
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }

                tabStrip.setAccessible(true);
                LinearLayout llTab = null;
                try {
                    llTab = (LinearLayout) tabStrip.get(tabs);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                int childCount = llTab.getChildCount();
                int maxTextLength = 0;
                int maxTextSize = 0;
                    /*
                     * 拿到每个Tab遍历
                     */
                for (int i = 0; i < childCount; i++) {
                    View tabView = llTab.getChildAt(i);
                        /*
                         * 把paddingLeft , paddingRight都设为0
                         */
                    tabView.setPadding(0, 0, 0, 0);
                    /*
                     * 设置宽高，左右margin值。设置宽度是用1f*tab数目，来占满TabLayout宽度
                     */
                    if (tabView instanceof ViewGroup) {
                        ViewGroup textlayout = (ViewGroup) tabView;
                        for (int k = 0; k < textlayout.getChildCount(); k++) {
                            View text = textlayout.getChildAt(k);
                            if (text instanceof TextView) {
                                TextView textView = (TextView) textlayout.getChildAt(k);
                                int textLength = textView.getText().length();
                                // maxTextSize and maxTextLength build up as the loop goes on, so
                                // each tab's margin uses the largest values found up to and
                                // including that tab.
                                if ((int) textView.getTextSize() > maxTextSize) {
                                    maxTextSize = (int) textView.getTextSize();
                                }
                                if (textLength > maxTextLength) {
                                    maxTextLength = textLength;
                                }
                            }
                        }
                    }
                    // For example, with width 1000, 4 tabs, 6 px for 2dp, text size 42 and length
                    // 4: (250 - 48*4)/2 - 6 = 23 px on each side.
                    int leftMargin = (tabs.getWidth() / childCount - (DensityUtils.dp2px(getContext(), 2.0F) + maxTextSize) * maxTextLength) / 2 - DensityUtils.dp2px(getContext(), 2.0F);
                    // A width of 0 with weight 1 splits the strip equally among the tabs.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                    params.leftMargin = leftMargin;
                    params.rightMargin = leftMargin;
                    tabView.setLayoutParams(params);
                    tabView.invalidate();
                }
            }
        });
    }

    /**
     * Set by the first back press and cleared 2000 ms later. This gives the window for a second
     * press that leaves.
     */
    private boolean canFinish = false;

    @Override
    public boolean onBackPressedSupport() {
        // The first press is consumed and shows a toast. A second press within 2000 ms returns
        // false, so the default back handling runs.
        if (canFinish == false) {
            canFinish = true;
            ToastUtils.showToast("点击两次退出程序");
            new Handler().postDelayed(() -> canFinish = false, 2000L);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate. The advert load is cancelled so its callback
        // cannot reach a destroyed fragment.
        EventBus.getDefault().unregister(this);
        if ((this.advertSubscription != null) && !this.advertSubscription.isUnsubscribed()) {
            this.advertSubscription.unsubscribe();
        }
    }
}
