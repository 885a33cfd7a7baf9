/*
 * Turns a list of DaliyHomeWork entries into grid rows for an UltimateRecyclerView. The base
 * adapter asks for the row layout and a holder, then calls bindNormal for each item, which hands
 * the entry to the holder's config. config fills in the name and end time, then shows either the
 * score or an action icon. Taps on those two views post a newly built fragment to the default
 * EventBus instead of navigating directly. Header and footer rows get plain holders with no
 * binding.
 */
package com.talvotia.student.module.HomeWork.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.talvotia.student.R;
import com.talvotia.student.base.BaseGridLayoutAdapter;
import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.model.Entry.DaliyHomeWork;
import com.talvotia.student.module.HomeWork.HomeWorkDetailFragment;
import com.talvotia.student.module.HomeWork.HomeWorkDoFragment;
import com.talvotia.student.utils.Formatter;

import org.greenrobot.eventbus.EventBus;

public class HomeWorkAdapter extends BaseGridLayoutAdapter<DaliyHomeWork, UltimateRecyclerviewViewHolder> {

    /**
     * Does nothing for any holder, so the normal rows are filled only through bindNormal.
     */
    @Override
    protected void withBindHolder(UltimateRecyclerviewViewHolder holder, DaliyHomeWork obj, int position) {

    }

    /**
     * The cast relies on normal rows being created by newViewHolder, which always returns a
     * ViewHolder.
     */
    @Override
    protected void bindNormal(UltimateRecyclerviewViewHolder viewHolder, DaliyHomeWork item, int position) {
        ((ViewHolder)viewHolder).config(item);
    }

    @Override
    protected int getNormalLayoutResId() {
        return R.layout.item_my_home_work;
    }

    @Override
    protected UltimateRecyclerviewViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public UltimateRecyclerviewViewHolder newHeaderHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public UltimateRecyclerviewViewHolder newFooterHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    class ViewHolder extends UltimateRecyclerviewViewHolder {
        @BindView(R.id.homework_name)
        TextView homeworkName;
        @BindView(R.id.homework_end_time)
        TextView endTime;
        @BindView(R.id.homework_score)
        TextView homeworkScore;
        @BindView(R.id.homework_do)
        ImageView homeworkDo;

        /**
         * The last non-null entry given to config. Both click handlers read it, and it stays null
         * until then, so taps before the first bind do nothing.
         */
        DaliyHomeWork daliyHomeWork;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void config(DaliyHomeWork daliyHomeWork) {
            // A null entry returns early, leaving the previous text, visibility and stored entry
            // as they were.
            if(daliyHomeWork == null) { return; }

            this.daliyHomeWork = daliyHomeWork;

            homeworkName.setText(daliyHomeWork.name);
            endTime.setText(Formatter.formatHomeWorkEndTime(daliyHomeWork.endTime));

            // default hide them all
            homeworkScore.setVisibility(View.INVISIBLE);
            homeworkDo.setVisibility(View.INVISIBLE);

            // A score of -1 means not yet scored, so the action icon is shown with an image chosen
            // by deadline. Any other score is shown as level text, formatted against the logged-in
            // user's grade.
            if(daliyHomeWork.score == -1) {
                // no score yet
                homeworkDo.setVisibility(View.VISIBLE);

                // endTime is multiplied by 1000 before comparing with the millisecond clock, so an
                // endTime of 1000 becomes 1,000,000 ms. A clock past that value picks the overdue
                // image.
                if(System.currentTimeMillis() > daliyHomeWork.endTime * 1000L) {
                    // overdue
                    homeworkDo.setBackgroundResource(R.mipmap.icon_pay_home_work);
                } else {
                    homeworkDo.setBackgroundResource(R.mipmap.icon_course_do_it);
                }
            } else {
                homeworkScore.setVisibility(View.VISIBLE);
                homeworkScore.setText(Formatter.formatScoreLevel(daliyHomeWork.score, Account.user().grade));
            }

        }

        @OnClick(R.id.homework_do)
        void onDoHomework() {
            // Posts a detail fragment built from the stored entry on the default EventBus.
            if(daliyHomeWork == null) return;
            EventBus.getDefault().post(HomeWorkDetailFragment.newInstance(daliyHomeWork));
        }

        @OnClick(R.id.homework_score)
        void onHomeWorkDetail() {
            if(daliyHomeWork == null) return;

            // Appends the entry's id as the homework_id query value, so id 42 ends the address
            // with homework_id=42. A web fragment is then built for that address and posted.
            String uri = "https://cdn.example/studentHomework/index.html#/student/homework/detail?homework_id=" + daliyHomeWork.id;

            EventBus.getDefault().post(HomeWorkDoFragment.newInstance(uri));
        }
    }

}
