/*
 * Base fragment for a pull-to-refresh video list that plays one entry inline with an Aliyun VOD
 * player. On view creation it builds a player manager and adapter that share the videoEntities
 * list, wires refresh and load-more to the subclass's loadData, and triggers the first load.
 * Subclasses fill videoEntities and then call notifyDataSetChanged so both the adapter and the
 * player manager see the new rows. A scroll listener and the hide, pause and stop callbacks halt
 * playback, and the manager is released only when the fragment is destroyed.
 */
package com.talvotia.student.module.video.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.grid.BasicGridLayoutManager;
import com.talvotia.student.R;
import com.talvotia.student.base.BaseNativeFragment;
import com.talvotia.student.module.video.adapter.VideoAdapter;
import com.talvotia.student.module.video.bean.Entity;
import com.talvotia.student.module.video.control.PlayerManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public abstract class BaseVideoListFragment extends BaseNativeFragment {
    /**
     * Set in onAttach; initView dereferences it, so the view must not be built before the fragment
     * is attached.
     */
    public WeakReference<Context> mContext = null;
    public CompositeSubscription subscription = new CompositeSubscription();
    @BindView(R.id.recycler_view)
    UltimateRecyclerView recyclerView;
    @BindView(R.id.empty_video)
    LinearLayout linearLayout;
    /**
     * The same list instance is handed to PlayerManager and VideoAdapter, so subclasses should
     * change this list in place rather than assign a new one.
     */
    public List<Entity> videoEntities = new ArrayList();
    private PlayerManager playerManager;
    private VideoAdapter adapter;
    private AliyunVodPlayer aliyunVodPlayer;
    private BasicGridLayoutManager basicGridLayoutManager;

    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = new WeakReference(context);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before process, so the process hook sees a wired list with the first load
        // already requested.
        initView();
        process();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.v("yuxia", "onHiddenChanged" + hidden);
        if (hidden) {
            if (aliyunVodPlayer != null) {
                aliyunVodPlayer.stop();
                playerManager.stop();
            }
        }
    }

    /**
     * 刷新列表
     */
    public void notifyDataSetChanged() {
        // Both the adapter and the player manager are given the current list, keeping the row
        // positions they use in step.
        adapter.reload(videoEntities);
        playerManager.notifyDataSetChanged(videoEntities);
    }

    /**
     * 设置是否在刷新中
     *
     * @param isRefreshing 是否显示刷新状态
     */
    public void setRefresh(boolean isRefreshing) {
        if (recyclerView != null) {
            recyclerView.setRefreshing(isRefreshing);
        }
    }

    public void process() {
    }

    protected void initView() {
        // The player is created once per fragment and reused when the view is rebuilt, while the
        // manager and adapter are recreated for each view.
        if (aliyunVodPlayer == null) {
            aliyunVodPlayer = new AliyunVodPlayer(mContext.get());
        }

        /*播放器管理器*/
        playerManager = new PlayerManager(mContext.get(), aliyunVodPlayer, videoEntities);
        /*列表适配器*/
        adapter = new VideoAdapter(mContext.get(), playerManager, getLayoutInflater(), aliyunVodPlayer, videoEntities);
        basicGridLayoutManager = new BasicGridLayoutManager(getActivity(), 1, adapter);


        // A fresh CompositeSubscription per view, because the previous one was unsubscribed in
        // onDestroyView and cannot take new subscriptions.
        subscription = new CompositeSubscription();

        basicGridLayoutManager.findFirstVisibleItemPosition();

        /*设置列表布局管理器*/
        recyclerView.setLayoutManager(basicGridLayoutManager);
        /*固定列表尺寸*/
        recyclerView.setHasFixedSize(true);
        /*保存滑动状态*/
        recyclerView.setSaveEnabled(true);
        /*刷新监听*/
        recyclerView.setDefaultOnRefreshListener(() -> {
            // Playback stops before reloading, since the rows behind the current player position
            // are about to be replaced.
            aliyunVodPlayer.stop();
            playerManager.stop();
            loadData(false);
        });
        /*加载更多监听*/
        recyclerView.setOnLoadMoreListener((itemsCount, maxLastVisiblePosition) -> {
            // Load-more passes true, while the refresh and initial loads pass false, so subclasses
            // use the flag to tell appending from restarting.
            loadData(true);
        });
        /*加载更多布局*/
        recyclerView.setLoadMoreView(R.layout.view_loadmore_footer);
        /*设置适配器*/
        recyclerView.setAdapter(adapter);
        /*设置下拉刷新*/
        recyclerView.mSwipeRefreshLayout.setEnabled(true);
        /*列表项之间的分隔线*/
        DividerItemDecoration divider = new DividerItemDecoration(mContext.get(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(mContext.get(), R.drawable.divider_vertical));
        recyclerView.addItemDecoration(divider);

        // The first load starts as soon as the list is wired, before any user pull.
        loadData(false);

        /*播放项滑出可见区域时停止播放*/
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int playerPosition = playerManager.getPosition();
                int firstVisiblePosition = basicGridLayoutManager.findFirstVisibleItemPosition();
                Log.v("BaseVideoListFragment1", playerPosition + "|" + firstVisiblePosition);
                // The playing row has left the top of the list. For example, the player is at 4 and
                // the first visible row is 5, or 7 after a fling.
                if (playerPosition >= 0 && playerPosition < firstVisiblePosition) {
                    aliyunVodPlayer.stop();
                    playerManager.stop();
                }

                int lastVisiblePosition = basicGridLayoutManager.findLastVisibleItemPosition();
                Log.v("BaseVideoListFragment", playerPosition + "|" + lastVisiblePosition);
                // The playing row has left the bottom of the list. For example, the player is at 9
                // and the last visible row is 8, or 6 after a fling.
                if (playerPosition > lastVisiblePosition) {
                    aliyunVodPlayer.stop();
                    playerManager.stop();
                }
            }


        });


    }


    @Override
    protected int getLayoutResource() {
        // Delegates to the abstract getLayoutResId so each subclass supplies its own layout.
        return getLayoutResId();
    }

    public UltimateRecyclerView getRecycleView() {
        return recyclerView;
    }

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscription != null) {
            // Ends any request subscriptions tied to the destroyed view so their results do not
            // reach it.
            subscription.unsubscribe();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground stops playback; onStop repeats the same stop.
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.stop();
            playerManager.stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.stop();
            playerManager.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player outlives the view, so it is released only with the fragment.
        if (aliyunVodPlayer != null) {
            playerManager.release();
        }
    }


    /**
     * 根据分类获取不同类型的视频列表
     */
    public abstract void loadData(boolean isMore);

    /**
     * 根据布局的 不同为子fragment 提供不同的xml
     */
    public abstract int getLayoutResId();

    /**
     * 获取userType参数
     */
    public abstract int getUserType();

    /**
     * 获取videoType参数
     */
    public abstract int getVideoType();


}
