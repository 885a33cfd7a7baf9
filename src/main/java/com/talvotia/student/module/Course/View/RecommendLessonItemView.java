/*
 * Appends one row per Lesson into recommendParent, each 105dp high and full width, showing an
 * image loaded by Picasso and transformed by RoundCornerForm, the lesson name and its knowledge
 * text. Tapping a row creates a CourseDetailFragment for that lesson and posts the fragment itself
 * on the default EventBus, leaving display to whichever subscriber receives it. Repeated add calls
 * keep earlier rows.
 */
package com.talvotia.student.module.Course.View;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.talvotia.student.model.Entry.Lesson;
import com.talvotia.student.module.Course.CourseDetailFragment;
import com.talvotia.student.utils.DensityUtils;
import com.talvotia.student.view.RoundCornerForm;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class RecommendLessonItemView extends FrameLayout {

    @BindView(R.id.item_recommend_parent)
    LinearLayout recommendParent;

    public RecommendLessonItemView(@NonNull Context context) {
        this(context, null);
    }

    public RecommendLessonItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendLessonItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_course_recommend_lesson, this);
        ButterKnife.bind(this);
    }

    public void add(ArrayList<Lesson> lessons) {
        // A null or empty list leaves the view unchanged.
        if (lessons == null || lessons.size() == 0) {
            return;
        }


        for (int i = 0; i < lessons.size(); i++) {
            Lesson lesson = lessons.get(i);

            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_coures_recommend_lesson_item, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 105)));
            recommendParent.addView(view);

            TextView name = view.findViewById(R.id.lesson_name);
            TextView knowledge = view.findViewById(R.id.lesson_knowledge);
            ImageView image = view.findViewById(R.id.lesson_image);

            Picasso.with(getContext())
                    .load(lesson.image)
                    .transform(new RoundCornerForm())
                    .into(image);

            name.setText(lesson.name);
            // The literal text "null" in knowledge is shown as an empty label; any other value is
            // passed through unchanged.
            knowledge.setText(TextUtils.equals("null", lesson.knowledge) ? "" : lesson.knowledge);

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is turned into a string by concatenation, so id 42 becomes "42".
                    EventBus.getDefault().post(CourseDetailFragment.newInstance("" + lesson.id));
                }
            });
        }

    }
}
