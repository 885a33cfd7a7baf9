/*
 * Hosts two video list fragments as children in one container and switches between them with two
 * tab views, adding a child on first use and then only showing or hiding it. process builds the
 * ordered list of children, shows the first one and wires the tab clicks. onPause and
 * onHiddenChanged stop each child's player so playback does not continue off screen. A back press
 * needs a second press within two seconds before it is passed on.
 */
package com.talvotia.student.module.video;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.talvotia.student.R;
import com.talvotia.student.base.BaseNativeFragment;
import com.talvotia.student.module.video.base.BaseVideoListFragment;
import com.talvotia.student.utils.HXEventStatistics;
import com.talvotia.student.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseNativeFragment {

    @BindView(R.id.container_layout)
    FrameLayout mContentLayout;

    @BindView(R.id.table_layout)
    TabLayout mTabLayout;

    @BindView(R.id.left_tab)
    TextView mTabLeft;
    @BindView(R.id.right_tab)
    TextView mTabRight;

    /**
     * Holds exactly two entries after process runs, with DelicateResFragment at index 0 and
     * MovieFragment at index 1.
     */
    private List<BaseVideoListFragment> mFragmentList = null;

    private FragmentTransaction fragmentTransaction = null;

    FragmentManager mChildFragmentManager;

    /**
     * True only during the two-second window after a first back press.
     */
    private boolean canFinish=false;

    /**
     * process runs here because it uses the bound tab views, which exist only once the view has
     * been created.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        process();
    }


    /**
     * Stops every child's player and then marks it with setExitMain(true). Both steps are skipped
     * for a child with no player manager.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(mFragmentList!=null){
            for(int i=0;i<mFragmentList.size();i++){
                if(mFragmentList.get(i)!=null && mFragmentList.get(i).getPlayerManager()!=null){
                    mFragmentList.get(i).getPlayerManager().stop();
                    if (mFragmentList.get(i).getPlayerManager() != null){
                        mFragmentList.get(i).getPlayerManager().setExitMain(true);
                    }
                }
            }
        }
    }

    /**
     * Only hiding stops the players. Becoming visible again starts nothing here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.v("yuxia","onHiddenChanged"+hidden);
        if(hidden && mFragmentList!=null){
            for(int i=0;i<mFragmentList.size();i++){
                if(mFragmentList.get(i)!=null && mFragmentList.get(i).getPlayerManager()!=null){
                    mFragmentList.get(i).getPlayerManager().stop();
                }
            }
        }
    }

    public void process() {
        // Order matters: index 0 is the left tab and index 1 is the right tab, and both load
        // methods use these indices.
        // A recreated view takes the children that the child fragment manager still holds.
        DelicateResFragment delicateRes = findChildFragment(DelicateResFragment.class);
        MovieFragment movie = findChildFragment(MovieFragment.class);
        mFragmentList = new ArrayList<>();
        mFragmentList.add(delicateRes != null ? delicateRes : DelicateResFragment.newInstance());
        mFragmentList.add(movie != null ? movie : MovieFragment.newInstance());
        mChildFragmentManager = getChildFragmentManager();
        mTabLeft.setText("    视界    ");
        mTabRight.setText("    电影    ");
        loadDelicateResPage();
        // Selecting the left tab gives it the switch_button_left background with theme-colored
        // text. The right tab gets the _checked background with white text, and the right listener
        // swaps these.
        mTabLeft.setOnClickListener(v -> {
            HXEventStatistics.onEvent("xsj_play_video_type_of_good");//点击精品视频的埋点统计
            mTabLeft.setBackgroundResource(R.drawable.switch_button_left);
            mTabLeft.setTextColor(getResources().getColor(R.color.theme_color));
            mTabRight.setBackgroundResource(R.drawable.switch_button_right_checked);
            mTabRight.setTextColor(Color.WHITE);
            loadDelicateResPage();
        });

        mTabRight.setOnClickListener(v -> {
            HXEventStatistics.onEvent("xsj_play_video_type_of_movie");//点击电影的埋点统计
            mTabLeft.setBackgroundResource(R.drawable.switch_button_left_checked);
            mTabLeft.setTextColor(Color.WHITE);
            mTabRight.setBackgroundResource(R.drawable.switch_button_right);
            mTabRight.setTextColor(getResources().getColor(R.color.theme_color));
            loadMoviePage();
        });

    }


    /**
     * Adds the first child to container_layout only if it is not yet added, so repeated clicks do
     * not add it twice, then shows it and hides the second if it is visible. The class name is
     * used as the tag.
     */
    private void loadDelicateResPage() {
        fragmentTransaction = mChildFragmentManager.beginTransaction();
        if (mFragmentList.get(0) != null && !mFragmentList.get(0).isAdded()) {
            fragmentTransaction.add(R.id.container_layout, mFragmentList.get(0), DelicateResFragment.class.getName());
        }
        fragmentTransaction.show(mFragmentList.get(0));
        if (mFragmentList.get(1) != null && !mFragmentList.get(1).isHidden()) {
            fragmentTransaction.hide(mFragmentList.get(1));
        }
        fragmentTransaction.commit();

    }

    /**
     * Mirror of loadDelicateResPage with the indices swapped: the second child is added if needed
     * and shown, and the first is hidden.
     */
    private void loadMoviePage(){
        fragmentTransaction = mChildFragmentManager.beginTransaction();
        if (mFragmentList.get(1) != null && !mFragmentList.get(1).isAdded()) {
            fragmentTransaction.add(R.id.container_layout, mFragmentList.get(1), MovieFragment.class.getName());
        }
        fragmentTransaction.show(mFragmentList.get(1));
        if(mFragmentList.get(0) != null && !mFragmentList.get(0).isHidden()){
            fragmentTransaction.hide(mFragmentList.get(0));
        }
        fragmentTransaction.commit();
    }

    @Override
    protected int getLayoutResource() {
        return getLayoutResId();
    }

    /**
     * A first press consumes the event, shows a toast and arms canFinish. A Handler on the current
     * thread clears it after 2000 ms. A second press inside that window returns false, leaving the
     * press to the default handling.
     */
    @Override
    public boolean onBackPressedSupport() {
        if(!canFinish){
            canFinish = true;
            ToastUtils.showToast("点击两次退出程序");
            new Handler().postDelayed(() -> canFinish = false, 2000);
            return true;
        }
        return false;
    }

    public int getLayoutResId() {
        return R.layout.fragment_video;
    }
}
