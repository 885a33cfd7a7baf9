/*
 * Lists the user's offline game videos by joining two streams. process subscribes to the model's
 * realmGameResultsObservable and, on each emission, rebuilds videoEntities from the
 * GamesVideoEntity results, shows or hides the empty-state layout and refreshes the list. loadData
 * asks the model to fetch game data for the current grade and only updates the refresh and
 * load-more state, so new rows arrive through the first stream. Account changes come over
 * EventBus, replace the cached user and reload from the first page.
 */
package com.talvotia.student.module.Game;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.talvotia.student.R;
import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.model.Entry.User;
import com.talvotia.student.module.video.base.BaseVideoListFragment;
import com.talvotia.student.module.video.bean.Entity;
import com.talvotia.student.module.video.bean.GamesVideoEntity;
import com.talvotia.student.module.video.viewmodel.VideoEntityModel;
import com.talvotia.student.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

public class OfflineGamesFragment extends BaseVideoListFragment {

    public VideoEntityModel videoEntityModel = new VideoEntityModel();
    /**
     * Read once when the fragment is built, and afterwards changed only by onAccountChanged.
     */
    private User user = Account.user();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, so account events still arrive while the view
        // is gone; loadData checks for a missing recycler view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels the Rx subscriptions added in process and loadData once the view is destroyed.
        subscription.unsubscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void process() {
        super.process();

        subscription.add(videoEntityModel.realmGameResultsObservable.subscribe(realmResults -> {
            // The list is rebuilt from scratch on each emission, so rows deleted from storage
            // disappear. The empty layout shows only for a non-null, empty result.
            videoEntities.clear();
            if (realmResults != null && realmResults.size() == 0) {
                LinearLayout linearLayout = getLinearLayout();
                if (linearLayout != null) {
                    linearLayout.setVisibility(View.VISIBLE);
                }
            } else {
                LinearLayout linearLayout = getLinearLayout();
                if (linearLayout != null) {
                    linearLayout.setVisibility(View.GONE);
                }
            }

            for (int i = 0; i < realmResults.size(); i++){
                GamesVideoEntity gamesVideoEntity = realmResults.get(i);
                Entity entity = new Entity();
                entity.aliyun_video_id = gamesVideoEntity.aliyun_video_id;
                entity.complete = gamesVideoEntity.complete;
                entity.image = gamesVideoEntity.image;
                entity.name = gamesVideoEntity.introduction;
                entity.play_sum = gamesVideoEntity.play_sum;
                entity.tags = gamesVideoEntity.tags;
                entity.name = gamesVideoEntity.name;
                videoEntities.add(entity);
            }

            // The adapter is notified once, after the whole list has been rebuilt.
            notifyDataSetChanged();
        }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChanged(Account account) {
        user = account.getUser();

        // Passing false asks for the first page, since loadData hands !more to the model as its
        // reset flag.
        loadData(false);
    }

    @Override
    public void loadData(boolean more) {
        setRefresh(false);

        UltimateRecyclerView recyclerView = getRecycleView();
        if (recyclerView != null) {
            // With getVideoType 2 and getUserType 1, a first-page load calls loadGamesData("2",
            // "1", true, grade); the emitted flag tells whether load-more stays enabled.
            subscription.add(videoEntityModel.loadGamesData(getVideoType() + "", getUserType() + "", !more, user.currentGrade)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(hasMore -> {
                        setRefresh(false);
                        if (hasMore) {
                            recyclerView.reenableLoadmore();
                        } else {
                            recyclerView.disableLoadmore();
                        }
                    }, error -> {
                        setRefresh(false);
                        // A failed load only stops the refresh spinner and shows the message, so
                        // the list keeps its previous rows.
                        ToastUtils.showToast(error.getMessage());
                    }));
        }
    }

    public static OfflineGamesFragment newInstance() {
        return new OfflineGamesFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_multi_player;
    }

    @Override
    public int getUserType() {
        return 1;
    }

    @Override
    public int getVideoType() {
        return 2;
    }
}
