/*
 * Shows stored download records in a grid list. For each normal row, the base adapter inflates
 * item_download, makes a ViewHolder and calls bindNormal, which passes the row's DownLoadInfo to
 * config. config draws the cover, name, check state and a progress or size line. Tapping the radio
 * button flips the record's checked flag in the default Realm and in the holder's own copy, so the
 * next tap writes the opposite value.
 */
package com.talvotia.student.module.User.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.squareup.picasso.Picasso;
import com.talvotia.student.R;
import com.talvotia.student.base.BaseGridLayoutAdapter;
import com.talvotia.student.model.Entry.DownLoadInfo;
import com.talvotia.student.utils.Formatter;

import io.realm.Realm;

public class DownloadAdapter extends BaseGridLayoutAdapter<DownLoadInfo, UltimateRecyclerviewViewHolder> {

    @Override
    protected int getNormalLayoutResId() {
        return R.layout.item_download;
    }

    @Override
    protected UltimateRecyclerviewViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Left empty; all drawing of a row is done in bindNormal.
     */
    @Override
    protected void withBindHolder(UltimateRecyclerviewViewHolder holder,
                                  DownLoadInfo data, int position) {

    }

    @Override
    protected void bindNormal(UltimateRecyclerviewViewHolder holder,
                              DownLoadInfo data, int position) {
        ((ViewHolder) holder).config(data);
    }

    class ViewHolder extends UltimateRecyclerviewViewHolder {

        @BindView(R.id.download_progress_bar)
        ProgressBar progressBar;

        @BindView(R.id.media_cover)
        ImageView mediaCover;

        @BindView(R.id.media_name)
        TextView mediaName;

        @BindView(R.id.download_percent)
        TextView downloadPercent;

        @BindView(R.id.media_size)
        TextView mediaSize;

        @BindView(R.id.radio_button)
        RadioButton radioButton;

        /**
         * The holder's copy of the check state. onCheckMedia writes its inverse to Realm, so it
         * must match the record the row shows, and config resets it on every bind.
         */
        boolean checked;

        DownLoadInfo info;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            checked = false;
        }

        /**
         * A null record leaves the row unchanged, including the info from the last bind that
         * onCheckMedia will use.
         */
        public void config(DownLoadInfo info) {
            if (info == null)
                return;
            this.info = info;
            Picasso.with(getContext())
                    .load(info.cover)
                    .into(mediaCover);
            mediaName.setText(info.name);
            radioButton.setChecked(info.checked);
            checked = info.checked;
            // Progress 0 shows an empty bar with a waiting label.
            if (info.progress == 0) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                downloadPercent.setText("等待中...");
            } else if (info.progress > 0 && info.progress < 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(info.progress);
                downloadPercent.setText(info.progress + "%");
                mediaSize.setVisibility(View.VISIBLE);
                mediaSize.setText(Formatter.formatMediaSize(info.size));
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                mediaSize.setVisibility(View.GONE);
                downloadPercent.setText(Formatter.formatMediaSize(info.size));
            }
        }

        @OnClick(R.id.radio_button)
        void onCheckMedia() {

            // Opens its own Realm instance, finds the stored record by vid, writes the flipped
            // flag inside a transaction, then closes the instance.
            Realm realm = Realm.getDefaultInstance();
            DownLoadInfo downLoadInfo = realm
                    .where(DownLoadInfo.class).equalTo("vid", info.vid)
                    .findFirst();
            realm.beginTransaction();
            downLoadInfo.checked = !checked;
            realm.commitTransaction();
            realm.close();
            // The local flag flips only after the commit, so Realm and the holder agree before the
            // next tap.
            checked = !checked;
        }

    }
}
