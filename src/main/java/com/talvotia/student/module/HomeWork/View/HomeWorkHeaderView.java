/*
 * Header view for the homework list. It inflates its own layout and binds three views. It then
 * uses the account's class membership and the list size passed to config to decide which
 * class-state panel and image are visible. Its three click handlers do no navigation themselves:
 * each posts a newly created fragment, as the event itself, on the default EventBus.
 */
package com.talvotia.student.module.HomeWork.View;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvotia.student.R;
import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.module.HomeWork.AddClassFragment;
import com.talvotia.student.module.HomeWork.HomeWorkDoFragment;
import com.talvotia.student.module.HomeWork.StudyFragment;

import org.greenrobot.eventbus.EventBus;

public class HomeWorkHeaderView extends FrameLayout{

    @BindView(R.id.class_state)
    LinearLayout classState;
    @BindView(R.id.no_class_image)
    ImageView noClassImage;
    @BindView(R.id.join_class)
    ImageView joinClass;

    public HomeWorkHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public HomeWorkHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Both shorter constructors chain here, so every construction path inflates the layout before
     * ButterKnife.bind. Binding earlier would find none of the bound views.
     */
    public HomeWorkHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.fragment_home_work_header_view, this);
        ButterKnife.bind(this);
    }

    /**
     * classId 0 means no class, and the panel is shown as laid out. With a class, an itemSize of 0
     * or less swaps in the no-homework image, hides the join button and shows the panel. For
     * example, classId 7 with itemSize 3 hides the panel if it is showing.
     */
    public void config( int itemSize){
        if(Account.user().classId == 0){
            classState.setVisibility(VISIBLE);
        }else {
            //当学生有班级的时候再去检查班级
            if(itemSize<=0){
                noClassImage.setBackgroundResource(R.mipmap.icon_homework_no_homework);
                joinClass.setVisibility(GONE);
                classState.setVisibility(VISIBLE);
            }
            if((itemSize >0) && classState.getVisibility()==VISIBLE)
                classState.setVisibility(GONE);
        }
    }

    @OnClick(R.id.join_class)
    void onJoinClass(){
        EventBus.getDefault().post(AddClassFragment.newInstance());
    }

    @OnClick(R.id.user_ability)
    void onUserAlibity(){ EventBus.getDefault().post(StudyFragment.newInstance());
    }

    @OnClick(R.id.homework_wrong)
    void onWrong(){
        EventBus.getDefault().post(HomeWorkDoFragment.newInstance("https://cdn.learning-app.example/studentHomework/index.html#/student/homework/mistake"));
    }
}
