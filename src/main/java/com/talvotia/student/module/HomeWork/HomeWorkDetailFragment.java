/*
 * Shows one daily homework's start time, end time and completion count, all taken from the object
 * passed in the arguments. The start button pops this screen and then posts a HomeWorkDoFragment
 * on EventBus. That fragment is built with the fixed homework page address and the homework's
 * list, id and end time.
 */
package com.talvotia.student.module.HomeWork;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talvotia.student.R;
import com.talvotia.student.base.BaseNativeFragment;
import com.talvotia.student.model.Entry.DaliyHomeWork;
import com.talvotia.student.utils.Formatter;

import org.greenrobot.eventbus.EventBus;

public class HomeWorkDetailFragment extends BaseNativeFragment {

    /**
     * Read from the "homework" argument in onViewCreated; if the arguments lack it, this stays
     * null and no view is filled.
     */
    private DaliyHomeWork daliyHomeWork;
    @BindView(R.id.start_time)
    TextView              startTime;
    @BindView(R.id.end_time)
    TextView              endTime;
    @BindView(R.id.complete_num)
    TextView              completeNum;

    public static HomeWorkDetailFragment newInstance(DaliyHomeWork daliyHomeWork) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("homework", daliyHomeWork);
        HomeWorkDetailFragment fragment = new HomeWorkDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_homework_detail;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            daliyHomeWork = (DaliyHomeWork) bundle.getSerializable("homework");
        }
        if (daliyHomeWork != null) {
            initView();
        }
    }

    private void initView() {
        startTime.setText(Formatter.formatHomeWorkStartTime(daliyHomeWork.createTime));
        endTime.setText(Formatter.formatHomeWorkEndTime(daliyHomeWork.endTime));
        // Shows completeNum over classmateNum; e.g. 12 and 30 give "12/30".
        completeNum.setText(daliyHomeWork.completeNum + "/" + daliyHomeWork.classmateNum);
    }

    /**
     * Uses the factory that takes a homework id and a deadline, so the opened page receives
     * homework_id and an empty lesson_id.
     */
    @OnClick(R.id.start_do)
    void onStartDo() {
        pop();
        EventBus.getDefault()
                .post(HomeWorkDoFragment.newInstance("https://cdn.homework.example/studentHomework/index.html#/student/homework",
                                                     daliyHomeWork.homeworks, daliyHomeWork.id, daliyHomeWork.endTime));
    }

    @OnClick(R.id.back)
    void onBack() {
        pop();
    }
}
