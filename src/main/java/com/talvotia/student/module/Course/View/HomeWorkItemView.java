/*
 * Inflates the homework card and, on add, appends one row that summarizes a homework set and shows
 * either the earned score or a start button. Tapping either one posts a HomeWorkDoFragment on the
 * default EventBus, leaving display to whichever subscriber receives it. The row's score and start
 * views are kept in fields so refresh can switch between them later.
 */
package com.talvotia.student.module.Course.View;

import android.content.Context;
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

import com.talvotia.student.R;
import com.talvotia.student.module.HomeWork.HomeWorkDoFragment;
import com.talvotia.student.utils.DensityUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class HomeWorkItemView extends FrameLayout{
    @BindView(R.id.item_homework_parent)LinearLayout homeworkParent;
    /**
     * Both fields are set by add and stay null before it runs, which turns refresh into a no-op.
     */
    private TextView  homeworkScore;
    private ImageView startHomework;


    public HomeWorkItemView(Context context) {
        this(context,null);
    }

    public HomeWorkItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HomeWorkItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_course_homework,this);
        ButterKnife.bind(this);
    }

    public void add(JSONArray homeWorks, int lessonId, int workScore) {
        if(homeWorks!=null&&homeWorks.length()>0){
            // The row is inflated without a parent, so its layout params are set here: full width
            // and 71dp high.
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_course_homework_item, null);
            row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(),71)));
            homeworkParent.addView(row);
            final TextView titleName  = row.findViewById(R.id.homework_name);
            startHomework = row.findViewById(R.id.start_homework);
            homeworkScore = row.findViewById(R.id.homework_score);
            // A score of zero or more counts as done; for example 85 shows "85 分", while -1 shows
            // the start button instead.
            if(workScore>=0){
                homeworkScore.setVisibility(View.VISIBLE);
                homeworkScore.setText(workScore+" 分");
            }else{
                startHomework.setVisibility(View.VISIBLE);
            }
            // The title embeds the number of array entries, so five entries put 5 in the text.
            titleName.setText("精选"+homeWorks.length()+"道题，检验学习效果");

            startHomework.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole array is passed as its JSON string, together with 0L and the
                    // lesson ID captured from add's parameters.
                    EventBus.getDefault().post(HomeWorkDoFragment.newInstance("https://osscdn.edu-app.example/studentHomework/index.html#/student/homework",homeWorks.toString(),0L,lessonId));//跳转新fragment
                }
            });

            //查看得分
            homeworkScore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Viewing the score opens a detail page keyed only by lesson_id.
                    EventBus.getDefault().post(HomeWorkDoFragment.newInstance("https://osscdn.edu-app.example/studentHomework/index.html#/student/homework/detail?lesson_id="+lessonId));//跳转新fragment
                }
            });
        }

    }
    public void refresh(int workScore){
        if(homeworkScore!=null&&startHomework!=null){
            // A non-negative score hides the start button; a negative one shows it but leaves the
            // score view as it was.
            if(workScore>=0){
                homeworkScore.setVisibility(View.VISIBLE);
                homeworkScore.setText(workScore+" 分");
                startHomework.setVisibility(View.GONE);
            }else{
                startHomework.setVisibility(View.VISIBLE);
            }
        }
    }
}
