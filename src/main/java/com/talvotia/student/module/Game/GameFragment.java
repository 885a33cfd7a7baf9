/*
 * Hosts two child pages behind a pair of tab labels: the left tab shows GameNativeFragment and the
 * right tab shows OfflineGamesFragment. process builds the page list, reusing children the child
 * fragment manager already holds, and opens the native page. Each tab click swaps the pages in one
 * transaction that adds the target page if needed, shows it and hides the other. The offline
 * page's player is stopped when this fragment pauses or is hidden, multiSelect is forwarded to the
 * native page, and a second back press within two seconds lets the exit go through.
 */
package com.talvotia.student.module.Game;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.talvotia.student.R;
import com.talvotia.student.base.BaseNativeFragment;
import com.talvotia.student.utils.HXEventStatistics;
import com.talvotia.student.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GameFragment extends BaseNativeFragment {
    public int getLayoutResId() {
        return R.layout.fragment_video;
    }

    @BindView(R.id.container_layout)
    FrameLayout mContentLayout;
    @BindView(R.id.table_layout)
    TabLayout mTabLayout;
    @BindView(R.id.left_tab)
    TextView mTabLeft;
    @BindView(R.id.right_tab)
    TextView mTabRight;
    private OfflineGamesFragment offlineGamesFragment;

    /**
     * Index 0 holds the offline page and index 1 the native page; both load methods and
     * multiSelect rely on this order.
     */
    private List<Fragment> mFragmentList = null;
    private FragmentTransaction fragmentTransaction = null;
    FragmentManager mChildFragmentManager;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so the page list and click listeners are rebuilt for each
        // new view.
        process();
    }

    public void process() {
        mFragmentList = new ArrayList<>();
        // A recreated view finds the pages the child fragment manager kept or restored.
        offlineGamesFragment = findChildFragment(OfflineGamesFragment.class);
        if (offlineGamesFragment == null) offlineGamesFragment = OfflineGamesFragment.newInstance();
        mFragmentList.add(offlineGamesFragment);
        GameNativeFragment gameNativeFragment = findChildFragment(GameNativeFragment.class);
        mFragmentList.add(gameNativeFragment != null ? gameNativeFragment : GameNativeFragment.newInstance());
        // Must be set before loadNativeGamesPage, which begins its transaction on this manager.
        mChildFragmentManager = getChildFragmentManager();
        mTabLeft.setText("线上游戏");
        mTabRight.setText("线下游戏");
        // The native page is the one shown first; the tab backgrounds change only on a click.
        loadNativeGamesPage();
        mTabLeft.setOnClickListener(view -> {
            mTabLeft.setBackgroundResource(R.drawable.switch_button_left);
            mTabLeft.setTextColor(getResources().getColor(R.color.theme_color));
            mTabRight.setBackgroundResource(R.drawable.switch_button_right_checked);
            mTabRight.setTextColor(Color.WHITE);
            loadNativeGamesPage();
        });
        mTabRight.setOnClickListener(view -> {
            // The statistics event is logged only when switching to the offline page.
            HXEventStatistics.onEvent("xsj_play_offline_video");
            mTabLeft.setBackgroundResource(R.drawable.switch_button_left_checked);
            mTabLeft.setTextColor(Color.WHITE);
            mTabRight.setBackgroundResource(R.drawable.switch_button_right);
            mTabRight.setTextColor(getResources().getColor(R.color.theme_color));
            loadOfflineGamesPage();
        });
    }

    private void loadOfflineGamesPage() {
        fragmentTransaction = mChildFragmentManager.beginTransaction();

        if (mFragmentList.get(0) != null) {
            if (!mFragmentList.get(0).isAdded()) {
                // Added only once and tagged with its class name; later switches just show and
                // hide it.
                fragmentTransaction.add(R.id.container_layout, mFragmentList.get(0), OfflineGamesFragment.class.getName());
            }
        }
        fragmentTransaction.show(mFragmentList.get(0));
        if (mFragmentList.get(1) != null) {
            // Hide is requested only when the other page is still visible.
            if (!mFragmentList.get(1).isHidden()) {
                fragmentTransaction.hide(mFragmentList.get(1));
            }
        }
        // commit schedules the transaction instead of running it at once.
        fragmentTransaction.commit();
    }

    private void loadNativeGamesPage() {
        fragmentTransaction = mChildFragmentManager.beginTransaction();
        if (mFragmentList.get(1) != null) {
            if (!mFragmentList.get(1).isAdded()) {
                fragmentTransaction.add(R.id.container_layout, mFragmentList.get(1), GameNativeFragment.class.getName());
            }
        }
        fragmentTransaction.show(mFragmentList.get(1));
        if (mFragmentList.get(0) != null) {
            if (!mFragmentList.get(0).isHidden()) {
                fragmentTransaction.hide(mFragmentList.get(0));
            }
        }
        fragmentTransaction.commit();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops the offline player and then calls setExitMain(true) on it, only when the page and
        // its player exist.
        if (offlineGamesFragment != null) {
            if (offlineGamesFragment.getPlayerManager() != null) {
                offlineGamesFragment.getPlayerManager().stop();
                if (offlineGamesFragment.getPlayerManager() != null) {
                    offlineGamesFragment.getPlayerManager().setExitMain(true);
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.v("devlog", "onHiddenChanged" + hidden);
        // Only hiding stops the player; showing this fragment again does not restart it.
        if (hidden) {
            if (mFragmentList != null) {
                if (offlineGamesFragment != null) {
                    if (offlineGamesFragment.getPlayerManager() != null) {
                        offlineGamesFragment.getPlayerManager().stop();
                    }
                }
            }
        }
    }

    @Override
    public void multiSelect() {
        super.multiSelect();
        ((GameNativeFragment) mFragmentList.get(1)).multiSelect();
    }

    @Override
    protected int getLayoutResource() {
        return getLayoutResId();
    }


    /**
     * The first back press sets this flag, shows a toast and consumes the event; a handler clears
     * it after 2000 ms, so only a second press within that window returns false and lets the back
     * proceed.
     */
    boolean canFinish = false;

    @Override
    public boolean onBackPressedSupport() {
        if (!canFinish) {
            canFinish = true;
            ToastUtils.showToast("点击两次退出程序");
            new Handler().postDelayed(() -> canFinish = false, 2000);
            return true;
        } else {
            return false;
        }
    }
}
