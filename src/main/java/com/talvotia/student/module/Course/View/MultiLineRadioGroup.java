/*
 * Makes RadioButtons nested one level inside LinearLayout rows behave as one exclusive group. When
 * a row is added, its RadioButtons are collected into radioButtons and each gets a click handler
 * that checks it, unchecks every other button in the group and reports it to the single registered
 * listener. setCheckedRadioButton does the same selection from code, and setRadioButtonsText gives
 * labels in layout order.
 */
package com.talvotia.student.module.Course.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

public class MultiLineRadioGroup extends RadioGroup {

    /**
     * Uses this class's own listener type, which is handed the checked button itself; only one can
     * be held at a time.
     */
    private OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * Filled only from buttons found inside LinearLayout rows when they are added; direct
     * RadioButton children are never added to it.
     */
    public List<RadioButton> radioButtons = new ArrayList<>();

    public MultiLineRadioGroup(Context context) {
        super(context);
    }

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Despite the name, this replaces any earlier listener instead of adding a second one.
     */
    public void addOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    /**
     * Rows are scanned once, at the moment they are added, so buttons put into a row afterwards
     * get no handler and aren't collected. The handler replaces any click listener a button
     * already had.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {

        if (child instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) child;
            int childCount = layout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View rowChild = layout.getChildAt(i);
                if (rowChild instanceof RadioButton) {
                    RadioButton button = (RadioButton) rowChild;
                    radioButtons.add(button);
                    button.setOnClickListener(view -> {
                        button.setChecked(true);
                        setUnCheckedToOther(button);
                        if (mOnCheckedChangeListener != null)
                            mOnCheckedChangeListener.onCheckedChanged(MultiLineRadioGroup.this, button);

                    });
                }
            }
        }

        super.addView(child, index, params);
    }

    /**
     * Notifies the listener even when the button was already checked.
     */
    public void setCheckedRadioButton(RadioButton button) {

        button.setChecked(true);
        setUnCheckedToOther(button);
        if (mOnCheckedChangeListener != null)
            mOnCheckedChangeListener.onCheckedChanged(MultiLineRadioGroup.this, button);

    }

    public interface OnCheckedChangeListener {

        void onCheckedChanged(RadioGroup group, RadioButton checkedButton);
    }

    /**
     * Texts go out in layout order across direct buttons and row buttons. For example, with two
     * rows of three buttons, textList needs six entries and the second button of row two gets
     * index 4; a shorter list makes get throw.
     */
    public void setRadioButtonsText(List<String> textList) {
        int childCount = getChildCount();
        int index = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setText(textList.get(index));
                index++;
            } else if (child instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) child;
                int count = layout.getChildCount();
                for (int j = 0; j < count; j++) {
                    View view = layout.getChildAt(j);
                    if (view instanceof RadioButton) {
                        ((RadioButton) view).setText(textList.get(index));
                        index++;
                    }
                }
            }
        }
    }

    /**
     * Looks only one level deep, so buttons nested further down are not unchecked. The except
     * button is skipped, so its state stays as it is.
     */
    public void setUnCheckedToOther(RadioButton except) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof RadioButton) {
                if (child != except)
                    ((RadioButton) child).setChecked(false);
            } else if (child instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) child;
                int count = layout.getChildCount();
                for (int j = 0; j < count; j++) {
                    View view = layout.getChildAt(j);
                    if (view instanceof RadioButton) {
                        if (view != except)
                            ((RadioButton) view).setChecked(false);
                    }
                }
            }
        }
    }
}
