/*
 * Inflates the course detail header and fills its container with optional sections for games,
 * homework, recommended lessons and offline media, each built from the data passed to
 * initViewChildView. The homework and media section views are kept in fields so that later score
 * refreshes and lifecycle calls can be passed on to them. Until initViewChildView has added those
 * sections, refresh, onPause, onResume and ondestory do nothing. The comment tip image is shown or
 * hidden separately through showNoComment and hideNoComment.
 */
package com.talvotia.student.module.Course.View;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotia.student.R;
import com.talvotia.student.model.Entry.Game;
import com.talvotia.student.model.Entry.Lesson;
import com.talvotia.student.model.Entry.Media;
import com.talvotia.student.utils.DensityUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class HeaderView extends FrameLayout {
    /**
     * Kept for building spacer strips and converting their height from dp.
     */
    private Context          mContext;
    /**
     * Holds only the most recently added spacer strip, because each section overwrites it.
     */
    private LinearLayout     view;
    /**
     * Null until a non-empty homework array is passed in; refresh relies on it.
     */
    private HomeWorkItemView homeWorkItemView;
    /**
     * Null until a non-empty media list is passed in; the lifecycle methods rely on it.
     */
    private OfflineVideoItemView offlineVideoItemView;
    @BindView(R.id.course_container_view)LinearLayout containerView;
    @BindView(R.id.comment_tip)ImageView commentTip;
    /**
     * Both shorter constructors chain down to the three-argument one with null attributes and a
     * zero style.
     */
    public HeaderView(@NonNull Context context) {
        this(context,null);
    }

    public HeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        // The layout is attached to this view first because the binding that follows looks up its
        // children and fails on a missing ID.
        inflate(context, R.layout.fragment_course_detail_header,this);
        ButterKnife.bind(this);
    }

    /**
     * Sections are appended in a fixed order: games, homework, recommended lessons, offline media. A null or
     * empty list skips its section. Nothing is removed first, so a second call appends the
     * sections again.
     */
    public void initViewChildView(ArrayList<Game> games, JSONArray homeWorks , ArrayList<Lesson> lessons, ArrayList<Media> media, int lessonId, int workScore){
        if(games!=null&&games.size()>0){
            GameItemView    gameItemView = new GameItemView(getContext());
            gameItemView.add(games);
            // Each section but the media one gets a full-width strip 12dp high above it. The media
            // section has none.
            view =new LinearLayout(mContext);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext,12)));
            view.setBackgroundColor(Color.parseColor("#FFE2F5FF"));
            containerView.addView(view);
            containerView.addView(gameItemView);
        }
        if(homeWorks!=null&&homeWorks.length()>0){
            // A second call replaces this reference, so refresh reaches only the newest homework
            // section.
            homeWorkItemView = new HomeWorkItemView(getContext());
            homeWorkItemView.add(homeWorks, lessonId, workScore);
            view =new LinearLayout(mContext);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext,12)));
            view.setBackgroundColor(Color.parseColor("#FFE2F5FF"));
            containerView.addView(view);
            containerView.addView(homeWorkItemView);
        }
        if(lessons!=null&&lessons.size()>0){
            RecommendLessonItemView recommendLessonItemView = new RecommendLessonItemView(getContext());
            recommendLessonItemView.add(lessons);
            view =new LinearLayout(mContext);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext,12)));
            view.setBackgroundColor(Color.parseColor("#FFE2F5FF"));
            containerView.addView(view);
            containerView.addView(recommendLessonItemView);
        }
        if(media!=null&&media.size()>0){
            // As with homework, a repeated call leaves only the newest media section reachable
            // from the lifecycle methods.
            offlineVideoItemView = new OfflineVideoItemView(getContext());
            offlineVideoItemView.add(media);
            containerView.addView(offlineVideoItemView);
        }
    }
    public void showNoComment() {
        // After unbinding, commentTip is null, and this check makes the call a no-op.
        if (commentTip != null)
            commentTip.setVisibility(View.VISIBLE);
    }

    public void hideNoComment() {
        if (commentTip != null)
            commentTip.setVisibility(View.GONE);
    }

    /**
     * Passes a new score to the homework section so its score and start views can switch without
     * rebuilding the header.
     */
    public void refresh(int workScore) {
        if (homeWorkItemView != null) {
            homeWorkItemView.refresh(workScore);
        }
    }

    /**
     * The host has to call this and onPause and onResume from its own lifecycle, since this view
     * forwards them only to the media section.
     */
    public void ondestory(){
        if(offlineVideoItemView!=null){
            offlineVideoItemView.ondestory();
        }
    }

    public void onPause() {
        if(offlineVideoItemView!=null){
            offlineVideoItemView.onPause();
        }
    }

    public void onResume() {
        if(offlineVideoItemView!=null){
            offlineVideoItemView.onResume();
        }
    }
}
