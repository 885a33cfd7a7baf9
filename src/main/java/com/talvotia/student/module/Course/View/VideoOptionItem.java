/*
 * A button sized for two layouts: portrait is 64dp wide, 32dp high with 14sp text, and landscape
 * is 126dp by 43dp with 18sp text. It sets its own background and text-colour selectors, centres
 * its text and attaches LinearLayout parameters with side margins. setLand switches between the
 * two sizes and recomputes only when the flag changes.
 */
package com.talvotia.student.module.Course.View;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.talvotia.student.R;
import com.talvotia.student.utils.DensityUtils;

public class VideoOptionItem extends AppCompatButton {

    public VideoOptionItem(Context context) {
        this(context, null);
    }

    public VideoOptionItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoOptionItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackground(getResources().getDrawable(R.drawable.selector_option_item));
        setTextColor(getResources().getColorStateList(R.color.selector_option_item_text));
        // isLand has no initializer and is still false here, so the constructor always applies the
        // portrait sizes.
        setTextSize(isLand ? 18 : 14);
        setHeight(DensityUtils.dp2px(getContext(), isLand ? 43 : 32));
        setWidth(DensityUtils.dp2px(getContext(), isLand ? 126 : 64));
        setGravity(Gravity.CENTER);
        setFocusable(true);

        // Wraps content and is centred vertically in a LinearLayout, with 12.5dp left and 12dp
        // right margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        layoutParams.setMargins(DensityUtils.dp2px(getContext(), 12.5F), 0, DensityUtils.dp2px(getContext(), 12), 0);

        setLayoutParams(layoutParams);
    }

    private boolean isLand;

    public void setLand(boolean land) {
        // Setting the current value again returns early without resizing.
        if (isLand == land) return;

        isLand = land;
        updateSize();
    }

    /**
     * Repeats the constructor's sizing for the current flag, for example landscape gives 126dp by
     * 43dp with 18sp text.
     */
    private void updateSize () {
        setHeight(DensityUtils.dp2px(getContext(), isLand ? 43 : 32));
        setTextSize(isLand ? 18 : 14);
        setWidth(DensityUtils.dp2px(getContext(), isLand ? 126 : 64));
    }
}
