/*
 * Lists schools as one-line rows. Binding stores the school in its holder and shows its name, and
 * a tap on the row's parent container passes that school to the listener set through
 * setOnClickItemListener. Unlike the province listener, this one is an instance field, and the
 * holder is an inner class that reads it through its enclosing adapter.
 */
package com.talvotia.student.module.Login.Adapter;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.talvotia.student.R;
import com.talvotia.student.base.BaseGridLayoutAdapter;
import com.talvotia.student.model.Entry.School;

public class SchoolAdapter extends BaseGridLayoutAdapter<School, UltimateRecyclerviewViewHolder> {
    /**
     * Stays null until it is set, and taps are ignored while it is null.
     */
    private OnClickItemListener onClickItemListener;

    @Override
    protected int getNormalLayoutResId() {
        return R.layout.item_school;
    }

    @Override
    protected void withBindHolder(UltimateRecyclerviewViewHolder holder, School data, int position) {

    }

    @Override
    protected void bindNormal(UltimateRecyclerviewViewHolder holder, School data, int position) {
        ((ViewHolder) holder).config(data);
    }

    @Override
    protected UltimateRecyclerviewViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public interface OnClickItemListener {
        void onClickItem(School school);
    }

    class ViewHolder extends UltimateRecyclerviewViewHolder {
        @BindView(R.id.text)
        TextView textView;
        @BindView(R.id.radio_button)
        RadioButton radioButton;
        School school;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void config(School school) {
            this.school = school;
            // The row layout contains a radio button, but this list never shows it, so every bind
            // hides it, including binds on recycled holders.
            radioButton.setVisibility(View.GONE);
            textView.setText(school.name);
        }

        @OnClick(R.id.parent_container)
        void onClick() {
            // school is whatever config last stored, so a recycled row reports its current item.
            if (onClickItemListener != null) {
                onClickItemListener.onClickItem(school);
            }
        }
    }
}
