/*
 * Shows the student's homework list in a recycler with pull-to-refresh and load-more, plus a
 * header count and a ranking button. Setup happens on lazy init: the view model is created, the
 * recycler is wired, a first refresh starts, and the fragment subscribes to the view model's
 * homework stream, which reloads the adapter whenever items arrive. loadData only drives the
 * refresh and load-more indicators from the view model's boolean result; the rows themselves come
 * through the stream. Bus events either trigger a full refresh or update a cached score in Realm,
 * and onDestroyView unregisters from the bus and cancels the stream.
 */
package com.talvotia.student.module.HomeWork;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.grid.BasicGridLayoutManager;
import com.talvotia.student.R;
import com.talvotia.student.base.BaseNativeFragment;
import com.talvotia.student.model.Entry.ChangeEvent;
import com.talvotia.student.model.Entry.DaliyHomeWork;
import com.talvotia.student.model.Entry.HomeworkCompleteEvent;
import com.talvotia.student.module.HomeWork.Adapter.HomeWorkAdapter;
import com.talvotia.student.module.HomeWork.View.HomeWorkHeaderView;
import com.talvotia.student.module.HomeWork.ViewModel.HomeWorkViewModel;
import com.talvotia.student.utils.DensityUtils;
import com.talvotia.student.utils.ToastUtils;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.subscriptions.CompositeSubscription;

public class HomeWorkFragment extends BaseNativeFragment {

    @BindView(R.id.recycler_view)
    UltimateRecyclerView recyclerView;

    private HomeWorkViewModel viewModel;
    private HomeWorkHeaderView headerView;
    /**
     * Holds the stream subscription so onDestroyView can cancel it. Once unsubscribed, a
     * CompositeSubscription also cancels anything added to it later.
     */
    private CompositeSubscription subscription = new CompositeSubscription();

    public static HomeWorkFragment newInstance() {
        Bundle args = new Bundle();
        HomeWorkFragment fragment = new HomeWorkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_home_work;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The view model has to exist before initRecyclerView, which calls loadData and subscribes
        // to its stream.
        viewModel = new HomeWorkViewModel();

        initRecyclerView();

        // Registering last means change events can arrive only after the recycler and view model
        // are ready.
        EventBus.getDefault().register(this);
    }

    private void initRecyclerView() {
        HomeWorkAdapter adapter = new HomeWorkAdapter();
        headerView = new HomeWorkHeaderView(_mActivity);

        recyclerView.setNormalHeader(headerView);
        // A span count of 1 makes the grid a single column.
        recyclerView.setLayoutManager(new BasicGridLayoutManager(getActivity(), 1, adapter));
        recyclerView.setHasFixedSize(true);
        recyclerView.setSaveEnabled(true);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int padding = DensityUtils.dp2px(parent.getContext(), 20);

                // Puts 20dp, converted to pixels, below every child, and also above the child at
                // adapter position 0.
                if (position == 0) {
                    outRect.top = padding;
                }
                outRect.bottom = padding;
            }
        });

        recyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                loadData(false);
            }
        });
        recyclerView.setDefaultOnRefreshListener(() -> loadData(true));
        recyclerView.setLoadMoreView(R.layout.view_loadmore_footer);
        recyclerView.setAdapter(adapter);
        // Load-more starts off and is turned on only when a load result says there is more.
        recyclerView.disableLoadmore();

        loadData(true);

        // Each emission replaces the adapter's rows and sets the header from the list size; for
        // example, 5 items configures the header with 5.
        subscription.add(
                viewModel.daliyHomeWorks.subscribe(newItems -> {
                    headerView.config(newItems.size());
                    adapter.reload(newItems);
                    // do not stop refreshing just because of we get cache from realm
                }));

    }

    /**
     * true shows the refresh spinner and scrolls back to the top on success, while false is the
     * load-more path. The same flag is passed to the view model's loadData.
     */
    private void loadData(boolean shouldRefresh) {
        if (shouldRefresh && recyclerView != null) {
            recyclerView.setRefreshing(true);
        }
        viewModel.loadData(shouldRefresh)
                .subscribe(next -> {
                    // unbind sets recyclerView to null, so each callback checks it before touching
                    // the view.
                    if (recyclerView == null) return;

                    // The view model's boolean turns load-more on when true and off when false.
                    if (next) {
                        recyclerView.reenableLoadmore();
                    } else {
                        recyclerView.disableLoadmore();
                    }
                    if (shouldRefresh) {
                        recyclerView.getLayoutManager().scrollToPosition(0);
                    }

                    recyclerView.setRefreshing(false);

                }, error -> {
                    if (recyclerView == null) return;

                    recyclerView.setRefreshing(false);
                    // After an error, load-more is turned back on so scrolling to the end can try
                    // again.
                    recyclerView.reenableLoadmore();
                });
    }

    @OnClick(R.id.rank_list)
    void onTapRankList() {
        EventBus.getDefault().post(RankingFragment.newInstance());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ChangeEvent event) {
        // Only an event whose t is null triggers a full refresh; all other events are ignored.
        if(event != null && event.t == null) {
            loadData(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeworkComplete(HomeworkCompleteEvent event) {
        if(event == null) { return; }

        // An id of 0 counts as no homework and is ignored.
        if(event.homeworkId == 0) { return; }

        // A separate Realm instance is opened here and closed in finally, so every open has a
        // matching close.
        final Realm realm = Realm.getDefaultInstance();
        try {
            final DaliyHomeWork daliyHomeWork = realm.where(DaliyHomeWork.class).equalTo("id", event.homeworkId).findFirst();
            // A homework not cached here, e.g. one not yet paged in, has no score to update.
            if (daliyHomeWork == null) { return; }

            // Writing a field of a managed Realm object outside a transaction throws, so the
            // assignment sits between begin and commit.
            realm.beginTransaction();
            daliyHomeWork.score = event.score;
            realm.commitTransaction();
        } finally {
            realm.close();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregistering and cancelling here stop bus events and stream emissions from reaching a
        // view that is gone.
        EventBus.getDefault().unregister(this);

        subscription.unsubscribe();
    }

    /**
     * Set by the first back press and cleared by a callback posted to run 2000 ms later.
     */
    boolean canFinish = false;
    @Override
    public boolean onBackPressedSupport() {
        // The first press shows a toast and consumes the event. A second press within 2000 ms
        // returns false, leaving the back press to the caller's default handling.
        if (!canFinish) {
            canFinish = true;
            ToastUtils.showToast("点击两次退出程序");
            new Handler().postDelayed(() -> canFinish = false, 2000);
            return true;
        }
        return false;
    }

}
