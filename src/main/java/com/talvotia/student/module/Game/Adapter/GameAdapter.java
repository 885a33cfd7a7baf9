/*
 * Supplies the grid adapter's item layout and view holders for Game entries. Each bound row loads
 * the game's image into its cover with Picasso. Tapping the cover builds a GamePlayFragment from
 * that game's id and url and posts it on the default EventBus.
 */
package com.talvotia.student.module.Game.Adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.squareup.picasso.Picasso;
import com.talvotia.student.R;
import com.talvotia.student.base.BaseGridLayoutAdapter;
import com.talvotia.student.model.Entry.Game;
import com.talvotia.student.module.Game.GamePlayFragment;

import org.greenrobot.eventbus.EventBus;

public class GameAdapter extends BaseGridLayoutAdapter<Game, UltimateRecyclerviewViewHolder> {
    @Override
    protected void withBindHolder(UltimateRecyclerviewViewHolder holder, Game data, int position) {

    }

    @Override
    protected void bindNormal(UltimateRecyclerviewViewHolder holder, Game data, int position) {
        ((ViewHolder) holder).config(data);
    }

    @Override
    protected UltimateRecyclerviewViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected int getNormalLayoutResId() {
        return R.layout.item_game;
    }

    static class ViewHolder extends UltimateRecyclerviewViewHolder {

        @BindView(R.id.game_cover)
        ImageView gameCover;

        Game game;

        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        public void config(Game game) {
            // A null game leaves the previous game and image in place, because a recycled holder
            // is not reset.
            if (game == null) return;

            this.game = game;

            Picasso.with(getContext()).load(game.image).into(gameCover);
        }

        @OnClick(R.id.game_cover)
        void onStartGame() {
            // Uses the game stored by the latest config call, passing it to the fragment as "id"
            // and "url" arguments.
            Bundle bundle = new Bundle();
            bundle.putInt("id", game.id);
            bundle.putString("url", game.url);
            EventBus.getDefault().post(GamePlayFragment.newInstance(bundle));
        }
    }
}
