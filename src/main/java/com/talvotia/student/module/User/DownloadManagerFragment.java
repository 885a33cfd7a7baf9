/*
 * Shows the downloads stored in Realm as DownLoadInfo rows and lets the user mark and delete them.
 * Download progress arrives over EventBus as AliyunDownloadMediaInfo objects, which onMediaInfo
 * upserts into Realm. The DownloadViewModel items stream then pushes the rows to the adapter and
 * to the selected-count badge. Choose-all and delete-all edit Realm directly without touching the
 * adapter. The fragment registers with EventBus in onCreate and, in onDestroy, unregisters and
 * cancels the subscription.
 */
package com.talvotia.student.module.User;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.grid.BasicGridLayoutManager;
import com.talvotia.student.R;
import com.talvotia.student.base.BaseNativeFragment;
import com.talvotia.student.model.Entry.DownLoadInfo;
import com.talvotia.student.module.User.Adapter.DownloadAdapter;
import com.talvotia.student.module.User.ViewModle.DownloadViewModel;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

public class DownloadManagerFragment extends BaseNativeFragment {

    @BindView(R.id.recycler_view)
    UltimateRecyclerView recyclerView;
    @BindView(R.id.delete_layout)
    LinearLayout deleteLayout;
    @BindView(R.id.delete_num)
    TextView deleteNum;

    private DownloadViewModel viewModel;
    private DownloadAdapter adapter;
    private ArrayList<AliyunDownloadMediaInfo> infos = new ArrayList<>();
    /**
     * Collects the items subscription so onDestroy can cancel it.
     */
    private CompositeSubscription subscription = new CompositeSubscription();
    /**
     * Holds vids of unfinished downloads deleted here; onMediaInfo ignores later events for them,
     * so a still-running download cannot put its row back. The list lives only as long as this
     * fragment instance.
     */
    ArrayList<String> vids = new ArrayList<>();

    public static DownloadManagerFragment newInstance() {
        Bundle args = new Bundle();

        DownloadManagerFragment fragment = new DownloadManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is created after binding and before initRecyclerView, which subscribes to
        // its items.
        viewModel = new DownloadViewModel();
        initRecyclerView();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_download_manager;
    }

    private void initRecyclerView() {
        adapter = new DownloadAdapter();
        // A grid with a span count of 1 lays the items out as a plain single-column list.
        recyclerView.setLayoutManager(new BasicGridLayoutManager(getActivity(), 1, adapter));
        recyclerView.setHasFixedSize(true);
        recyclerView.setSaveEnabled(true);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh and load-more are switched off because the list content comes only from
        // the items stream.
        recyclerView.mSwipeRefreshLayout.setEnabled(false);
        recyclerView.disableLoadmore();
        // Each emission replaces the adapter contents and recounts the checked rows. For example,
        // 3 rows with 2 checked show "2", while 0 checked hides the badge.
        subscription.add(viewModel.items.subscribe(items -> {
            adapter.reload(items);
            int count = 0;
            for (DownLoadInfo info : items) {
                if (info.checked) {
                    count++;
                }
            }
            deleteNum.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            deleteNum.setText(count + "");
        }));
    }

    /**
     * EventBus delivers on the main thread here, and each call opens and closes its own default
     * Realm instance on that thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaInfo(AliyunDownloadMediaInfo info) {
        if (info == null) return;
        if (vids.contains(info.getVid())) return;
        // Builds a JSON object with DownLoadInfo's field names and upserts it with
        // createOrUpdateObjectFromJson, so repeated progress events for one download update its
        // row instead of adding new ones.
        Realm realm = Realm.getDefaultInstance();
        JSONObject json = new JSONObject();
        try {
            json.put("vid", info.getVid());
            json.put("cover", info.getCoverUrl());
            json.put("size", info.getSize());
            json.put("progress", info.getProgress());
            json.put("name", info.getTitle());
            // savePath is written only once the download is complete; deleteAll relies on an empty
            // savePath to treat a row as unfinished.
            if (info.getStatus() == AliyunDownloadMediaInfo.Status.Complete) {
                json.put("savePath", info.getSavePath());
            }
            realm.beginTransaction();
            realm.createOrUpdateObjectFromJson(DownLoadInfo.class, json);
            realm.commitTransaction();
            realm.close();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        subscription.unsubscribe();
        super.onDestroy();
    }

    @OnClick(R.id.delete)
    void onDelete() {
        // Each tap on delete flips the delete bar between shown and hidden.
        deleteLayout.setVisibility(deleteLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.choose_all)
    void chooseAll() {
        // Marks every stored row checked in one transaction; the items stream then reports the new
        // count to the badge.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<DownLoadInfo> results = realm.where(DownLoadInfo.class).findAll();
        realm.beginTransaction();
        for (DownLoadInfo info : results) {
            info.checked = true;
        }
        realm.commitTransaction();
        realm.close();
    }

    @OnClick(R.id.delete_all)
    void deleteAll() {
        // Removes every checked row within a single transaction. Rows without a savePath are
        // unfinished and lose only their record, while finished rows also lose their local file.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<DownLoadInfo> results = realm.where(DownLoadInfo.class).findAll();
        realm.beginTransaction();
        for (DownLoadInfo info : results) {
            if (info.checked) {
                if (TextUtils.isEmpty(info.savePath)) {
                    // The vid is recorded before the row is deleted, because the object's fields
                    // cannot be read after deleteFromRealm.
                    vids.add(info.vid);
                    deleteUnfinished(info);
                } else {
                    deleteFromLocal(info);
                }
            }
        }
        realm.commitTransaction();
        realm.close();
    }

    private void deleteUnfinished(DownLoadInfo info) {
        info.deleteFromRealm();
    }

    /**
     * Must run inside the caller's transaction, since deleteFromRealm requires one. The file is
     * removed only when the path names an existing regular file, and the row is deleted either
     * way.
     */
    private void deleteFromLocal(DownLoadInfo info) {
        File file = new File(info.savePath);
        if (file.isFile() && file.exists()) {
            file.delete();
        }
        info.deleteFromRealm();
    }

    @OnClick(R.id.back)
    void onBack() {
        pop();
    }
}
