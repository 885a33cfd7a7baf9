/*
 * Shows a list of videos for video type 3 and user type 1 by copying a Realm-backed model into the
 * list held by the base class. process subscribes to the model's result stream, and each emitted
 * RealmResults replaces the whole list with new Entity copies before the adapter is notified.
 * loadData asks the model for a page and only adjusts the refresh and load-more state. The rows
 * themselves arrive through the subscription made in process.
 */
package com.talvotia.student.module.video;

import android.content.Context;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.talvotia.student.R;
import com.talvotia.student.module.video.base.BaseVideoListFragment;
import com.talvotia.student.module.video.bean.Entity;
import com.talvotia.student.module.video.bean.VideoEntity;
import com.talvotia.student.module.video.viewmodel.DelicateResModel;
import com.talvotia.student.utils.ToastUtils;

import io.realm.RealmResults;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 视界
 */
public class DelicateResFragment extends BaseVideoListFragment {

    public static final String TAG = "BasicVideoFragment";
    public Context context;
    /**
     * process and loadData both use this one instance, so the stream they see and the load they
     * trigger belong to the same model.
     */
    public DelicateResModel videoEntityModel = new DelicateResModel();

    /**
     * Set to true after a successful load and to false after a failed one.
     */
    private boolean hasNext = false;
    private int page = 1;

    /**
     * Calls super.process before subscribing, and keeps the subscription in the base class's
     * container alongside the load requests.
     */
    @Override
    public void process(){
        super.process();
        subscription.add(videoEntityModel.realmResultsObservable
                .subscribe(new Action1<RealmResults<VideoEntity>>() {
                    @Override
                    public void call(RealmResults<VideoEntity> currentResult) {
                        // Clearing first makes each emission a full replacement, so an empty
                        // result leaves an empty list rather than the old rows.
                        videoEntities.clear();
                        for(int i=0;i<currentResult.size();i++){
                            VideoEntity oldEntity=currentResult.get(i);
                            // Fields are copied into a plain Entity, the same element type
                            // MovieFragment builds from its own Realm type, so both subclasses
                            // fill videoEntities alike.
                            Entity entity=new Entity();
                            entity.aliyun_video_id=oldEntity.aliyun_video_id;
                            entity.complete=oldEntity.complete;
                            entity.image=oldEntity.image;
                            entity.name=oldEntity.introduction;
                            entity.play_sum=oldEntity.play_sum;
                            entity.tags=oldEntity.tags;
                            entity.name=oldEntity.name;
                            videoEntities.add(entity);
                        }
                        // One notification after the loop covers the whole rebuilt list.
                        notifyDataSetChanged();
                    }
                }));
    }


    /**
     * Starts a first-page or next-page fetch. The callbacks below only manage the spinner and
     * load-more; the new rows reach the list through the process subscription.
     */
    @Override
    public void loadData(final boolean isMore) {
        // Captured once as final so both callbacks act on the same view.
        final UltimateRecyclerView recycleView = getRecycleView();
        setRefresh(false);
        // The numeric types go over as strings, for example 3 becomes "3". The model receives the
        // inverse of isMore.
        subscription.add(videoEntityModel.loadData(getVideoType() + "", getUserType() + "", !isMore)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    // Runs on the main thread because of observeOn, so it can touch the recycler
                    // view. Load-more is re-enabled when the model reports more data and disabled
                    // when it does not.
                    @Override
                    public void call(Boolean hasMore) {
                        hasNext = true;
                        setRefresh(false);
                        if (hasMore) {
                            recycleView.reenableLoadmore();
                        } else {
                            recycleView.disableLoadmore();
                        }

                    }
                }, new Action1<Throwable>() {
                    // On failure the spinner stops, load-more is re-enabled if the view exists,
                    // and the throwable's message is shown as a toast.
                    @Override
                    public void call(Throwable throwable) {
                        hasNext = false;
                        setRefresh(false);
                        if (recycleView != null) {
                            recycleView.reenableLoadmore();
                        }
                        ToastUtils.showToast(throwable.getMessage());
                    }
                }));
    }

    /**
     * Used by VideoFragment when the child fragment manager holds no instance of this class.
     */
    public static DelicateResFragment newInstance() {
        return new DelicateResFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_multi_player;
    }



    @Override
    public int getUserType() {
        return 1;
    }

    /**
     * Differs from MovieFragment's 4, while both return user type 1, so this value is what sets
     * the two tabs' requests apart.
     */
    @Override
    public int getVideoType() {
        return 3;
    }
}
