/*
 * Shows course lessons in a grid list. The base adapter inflates item_course_lesson for each
 * normal item, newViewHolder wraps the row in ViewHolder, and bindNormal hands the lesson to
 * ViewHolder.bind. bind loads the lesson image through Picasso with a rounded-corner
 * transformation and fills the title and knowledge text. It then makes a tap on the row post a
 * CourseDetailFragment for that lesson's id on the default EventBus.
 */
package com.talvotia.student.module.Course.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.talvotia.student.R;
import com.talvotia.student.base.BaseGridLayoutAdapter;
import com.talvotia.student.module.Course.CourseDetailFragment;
import com.talvotia.student.module.Course.bean.Course;
import com.talvotia.student.utils.DensityUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LessonAdapter extends BaseGridLayoutAdapter<Course.Lesson,UltimateRecyclerviewViewHolder> {
    private List<Course.Lesson> lessonList;
    private Context context;

    public LessonAdapter(Context context, List<Course.Lesson> data) {
        super(data);
        this.context = context;
        this.lessonList = data;
    }

    @Override
    protected void bindNormal(UltimateRecyclerviewViewHolder holder, Course.Lesson data, int position) {
        // The cast holds because newViewHolder returns a ViewHolder for the rows bound here.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bind(data);
    }

    @Override
    protected void withBindHolder(UltimateRecyclerviewViewHolder holder, Course.Lesson data, int position) {
    }

    @Override
    protected UltimateRecyclerviewViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }


    @Override
    protected int getNormalLayoutResId() {
        return R.layout.item_course_lesson;
    }


    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        @BindView(R.id.iv)
        ImageView imageView;
        @BindView(R.id.title)
        TextView titleTv;
        @BindView(R.id.name)
        TextView knowledgeTv;


        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the three @BindView fields from itemView through the generated ViewHolder
            // binding.
            ButterKnife.bind(this, itemView);
        }

        public void bind(Course.Lesson lesson) {
            // A null lesson returns without touching the views, so they keep whatever was shown
            // before.
            if (lesson != null) {
                // With no image URL no load is started: a pending one is cancelled and the placeholder shown.
                if(!TextUtils.isEmpty(lesson.getImage())){
                    Picasso.with(getContext()).load(lesson.getImage())
                            .placeholder(R.drawable.small_video_placeholder)
                            .transform(new Transformation() {
                                @Override
                                public Bitmap transform(Bitmap source) {
                                    try {
                                        //把原图片裁成圆角
                                        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                                        Canvas canvas = new Canvas(output);
                                        final Paint paint = new Paint();
                                        final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
                                        final RectF rectF = new RectF(new Rect(0, 0, source.getWidth(), source.getHeight()));
                                        final float roundPx = 50;
                                        paint.setAntiAlias(true);
                                        // Clears the new bitmap to fully transparent, so the
                                        // corners outside the rounded rectangle have no colour.
                                        canvas.drawARGB(0, 0, 0, 0);
                                        paint.setColor(Color.BLACK);
                                        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
                                        // With SRC_IN, source pixels are kept only where the black
                                        // rounded rectangle already has alpha, and they take its
                                        // place.
                                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                                        canvas.drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()), rect, paint);
                                        // Picasso's Transformation contract requires the input to
                                        // be recycled when a different bitmap is returned.
                                        source.recycle();
                                        return output;
                                    } catch (Exception e) {
                                        // On any failure the untouched source is handed back, so
                                        // the image still shows with square corners.
                                        return source;
                                    }

                                }

                                @Override
                                public String key() {
                                    // This string becomes part of Picasso's cache key, so two
                                    // transformations with the same key share cached results.
                                    return "round : radius = " + DensityUtils.dp2px(getContext(),5);
                                }
                            }).into(imageView);

                } else {
                    // Rows are recycled, so a load started for an earlier lesson could otherwise
                    // finish later and cover the placeholder.
                    Picasso.with(getContext()).cancelRequest(imageView);
                    imageView.setImageResource(R.drawable.small_video_placeholder);
                }
                // Concatenating with "" turns a null name into the text "null" rather than passing
                // null to setText.
                titleTv.setText(lesson.getName()+"");
                knowledgeTv.setText(lesson.getKnowledge());
                // The listener is replaced on every bind, and the lambda captures this lesson, so
                // a tap always opens the lesson bound last.
                itemView.setOnClickListener((view)->{
                        EventBus.getDefault().post(CourseDetailFragment.newInstance(lesson.getId()+""));
                });
            }
        }
    }
}
