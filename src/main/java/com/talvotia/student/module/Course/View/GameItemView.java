/*
 * A FrameLayout that inflates item_course_game into itself and lists games inside its gameParent
 * container. add inflates one item_course_game_item row per game, each 71 dp high. It loads the
 * row's cover through Picasso with CircleCornerForm and sets the game's name. Its start button
 * posts a GamePlayFragment, built from the game's id and url, on the default EventBus. Each call
 * to add appends rows after those already present.
 */
package com.talvotia.student.module.Course.View;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.talvotia.student.R;
import com.talvotia.student.model.Entry.Game;
import com.talvotia.student.module.Game.GamePlayFragment;
import com.talvotia.student.utils.DensityUtils;
import com.talvotia.student.view.CircleCornerForm;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class GameItemView extends FrameLayout {

    @BindView(R.id.item_game_parent)
    LinearLayout gameParent;

    public GameItemView(Context context) {
        this(context, null);
    }

    public GameItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so every creation path inflates the layout and binds
     * gameParent.
     */
    public GameItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as root attaches the inflated layout as a child, so ButterKnife.bind(this)
        // can find item_game_parent within it.
        inflate(context, R.layout.item_course_game, this);
        ButterKnife.bind(this);
    }

    public void add(ArrayList<Game> games) {
        for (int i = 0; i < games.size(); i++) {
            Game game = games.get(i);
            // Inflating with a null root drops the row's XML layout params, which is why they are
            // set explicitly below.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.item_course_game_item, null);
            // Full width, with the 71 dp height converted to pixels through DensityUtils.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 71));
            v.setLayoutParams(layoutParams);
            gameParent.addView(v);
            TextView name = v.findViewById(R.id.game_name);
            TextView startBtn = v.findViewById(R.id.start_game);
            ImageView gameCover = v.findViewById(R.id.game_cover);
            Picasso.with(getContext())
                    .load(game.image)
                    .transform(new CircleCornerForm())
                    .into(gameCover);
            name.setText(game.name);
            // The listener captures this iteration's game, so each button opens its own game.
            startBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id and url travel in a Bundle handed to GamePlayFragment.newInstance.
                    Bundle args = new Bundle();
                    args.putInt("id", game.id);
                    args.putString("url", game.url);
                    EventBus.getDefault().post(GamePlayFragment.newInstance(args));
                }
            });
        }
    }
}
