/*
 * Lists video comments together with their replies. Normal rows inflate item_lesson_comment and
 * get a ButterKnife-bound ViewHolder. Its config fills the avatar, text, name and formatted time,
 * and adds one two-colour TextView per reply. Footer rows reuse ViewHolder without binding, and
 * headers use the plain library holder. Tapping a comment row calls onReplay, which hands the
 * comment last passed to config to the listener set through setListener.
 */
package com.talvotia.student.module.Course.Adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.talvotia.student.R;
import com.talvotia.student.base.BaseGridLayoutAdapter;
import com.talvotia.student.model.Entry.VideoComment;
import com.talvotia.student.utils.DensityUtils;
import com.talvotia.student.utils.Formatter;
import com.talvotia.student.view.AvatarView;

import java.util.ArrayList;

public class LessonCommentAdapter extends BaseGridLayoutAdapter<VideoComment, UltimateRecyclerviewViewHolder> {

    /**
     * Stays null until setListener is called; onReplay does nothing while it is null.
     */
    private ItemClickListener listener;

    @Override
    protected void bindNormal(UltimateRecyclerviewViewHolder holder, VideoComment data, int position) {
        ((ViewHolder)holder).config(data);
    }

    @Override
    protected void withBindHolder(UltimateRecyclerviewViewHolder holder, VideoComment data, int position) {
    }

    @Override
    protected UltimateRecyclerviewViewHolder newViewHolder(View view) {
        return new ViewHolder(view,true);
    }

    @Override
    public UltimateRecyclerviewViewHolder newFooterHolder(View view) {
        // Footer holders skip ButterKnife, so their view fields stay null and config must not be
        // called on them.
        return new ViewHolder(view,false);
    }

    @Override
    public UltimateRecyclerviewViewHolder newHeaderHolder(View view) {
        // Header rows get the library's base holder, not ViewHolder, so they must never reach the
        // cast in bindNormal.
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    protected int getNormalLayoutResId() {
        return R.layout.item_lesson_comment;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener{
        void onClick(VideoComment comment);
    }

    /**
     * An inner rather than static class, so onReplay can read the adapter's listener field.
     */
    class ViewHolder extends UltimateRecyclerviewViewHolder{

        @BindView(R.id.comment_avatar)
        AvatarView avatarView;
        @BindView(R.id.comment_content)
        TextView content;
        @BindView(R.id.comment_name)
        TextView name;
        @BindView(R.id.comment_time)
        TextView time;
        @BindView(R.id.replay_container)
        LinearLayout replayContainer;

        /**
         * Holds the comment from the latest config call. It is null until config runs, and
         * onReplay passes it on as is.
         */
        VideoComment comment;

        public ViewHolder(View itemView,boolean withButterKnife) {
            super(itemView);
            if(withButterKnife){
                ButterKnife.bind(this,itemView);
            }
        }

        public void config(VideoComment comment){
            // A null comment leaves both the views and the stored comment as they were.
            if(comment ==null) return;
            this.comment = comment;
            avatarView.config(comment.avatar);
            content.setText(comment.content);
            name.setText(comment.name);
            time.setText(Formatter.formatCommentTime(comment.time));
            final ArrayList<VideoComment> replys = comment.replys;
            if(replys!=null && replys.size()!=0){
                replayContainer.setVisibility(View.VISIBLE);
                // A recycled row may still hold reply views from an earlier comment; without this,
                // replies would pile up.
                replayContainer.removeAllViews();
                for (VideoComment reply : replys) {
                    // Example: a name "ab" with content "hi" gives "ab：hi", 5 chars long. The
                    // colon is one char, so name.length()+1 = 3 marks "ab：" in grey and chars 3 to
                    // 5 in dark.
                    SpannableString ss = new SpannableString(reply.name+"："+reply.content);
                    ss.setSpan(new ForegroundColorSpan(0xFF8D9499), 0, reply.name.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(0xFF2F3133), reply.name.length()+1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    TextView textView = new TextView(getContext());
                    // The one-argument setTextSize takes scaled pixels, so this is 14 sp.
                    textView.setTextSize(14);
                    textView.setPadding(0,0,0, DensityUtils.dp2px(getContext(),5));
                    textView.setText(ss);
                    replayContainer.addView(textView);
                }
            }else{
                // GONE rather than INVISIBLE, so a comment without replies leaves no empty gap.
                replayContainer.setVisibility(View.GONE);
            }
        }

        @OnClick(R.id.comment_container)
        void onReplay(){
            if(listener!=null){
                listener.onClick(comment);
            }
        }
    }
}
