// Stand-in for Android-PickerView's OptionsPickerView (one column): a dialog at the bottom of the
// screen listing the options, starting on the selected one (the first when it is out of range).
// 确定 calls back the index of the option then selected; 取消 (or a touch outside, where allowed)
// closes it without an answer.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final int cancelColor, submitColor, buttonTextSize, contentTextSize, selectOption;
    private final float lineSpacingMultiplier;
    private final boolean outSideCancelable;
    private List<T> items = new ArrayList<>();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int cancelColor, int submitColor,
                             int buttonTextSize, int contentTextSize, float lineSpacingMultiplier,
                             boolean outSideCancelable, int selectOption) {
        this.context = context;
        this.listener = listener;
        this.cancelColor = cancelColor;
        this.submitColor = submitColor;
        this.buttonTextSize = buttonTextSize;
        this.contentTextSize = contentTextSize;
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        this.outSideCancelable = outSideCancelable;
        this.selectOption = selectOption;
    }

    public void setPicker(List<T> items) {
        this.items = items;
    }

    public void show() {
        Dialog dialog = new Dialog(context);
        float density = context.getResources().getDisplayMetrics().density;

        ListView list = new ListView(context);
        int padding = (int) (contentTextSize * density * (lineSpacingMultiplier - 1) / 2);
        // Each row shows the item's toString(), while the real wheel shows getPickerViewText() for
        // items that implement IPickerViewData.
        list.setAdapter(new ArrayAdapter<T>(context, android.R.layout.simple_list_item_single_choice, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSize);
                view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), padding);
                return view;
            }
        });
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        int start = selectOption >= 0 && selectOption < items.size() ? selectOption : 0;
        list.setItemChecked(start, true);
        list.setSelection(start);

        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button("取消", cancelColor, Gravity.START);
        TextView submit = button("确定", submitColor, Gravity.END);
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null && list.getCheckedItemPosition() != ListView.INVALID_POSITION) {
                // The view passed here is the 确定 button, while the real picker passes the view
                // given to show(View), which is null after a plain show().
                listener.onOptionsSelect(list.getCheckedItemPosition(), 0, 0, v);
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(bar);
        content.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (240 * density)));

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private TextView button(String text, int color, int gravity) {
        TextView button = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
        button.setGravity(gravity);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }
}
