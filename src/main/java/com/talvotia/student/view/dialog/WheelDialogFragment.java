/*
 * A dialog for choosing one string from an array on a NumberPicker. Every option comes from the
 * arguments bundle: the values, the button captions, the start position and three cancel flags,
 * each flag defaulting to true. onCreateView reads the values and builds the buttons above the
 * wheel. After that, the buttons and the wheel report the selected string to the listener set
 * through setWheelDialogListener; nothing is reported while none is set.
 */
package com.talvotia.student.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Picks one value of the "dialog_wheel" array on a wheel, with a left and a right button. Its
 * view is built in code.
 */
public class WheelDialogFragment extends DialogFragment {

    private NumberPicker wheel;
    private String[] values;
    private OnWheelDialogListener listener;

    /**
     * Creates any DialogFragment subclass through its public no-argument constructor and attaches
     * args. Any failure, such as a missing constructor, becomes IllegalArgumentException. The
     * return type is DialogFragment, so callers must cast to set the listener.
     */
    public static DialogFragment newInstance(Class<? extends DialogFragment> clazz, Bundle args) {
        try {
            DialogFragment fragment = clazz.newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setWheelDialogListener(OnWheelDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default theme for the no-title style.
        setStyle(STYLE_NO_TITLE, 0);
        // Requires arguments to be set; getArguments is used without a null check here and in the
        // later callbacks.
        setCancelable(getArguments().getBoolean("dialog_cancelable", true));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Bundle args = getArguments();
        dialog.setCanceledOnTouchOutside(args.getBoolean("dialog_cancelable_touch_out_side", true));
        // The key listener returns false for every other key, and for back when dialog_back is
        // true, so the dialog handles those keys normally.
        boolean back = args.getBoolean("dialog_back", true);
        // Without "dialog_back" the back key is swallowed and the dialog stays.
        dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && !back);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Kept in a field because current and the wheel listener index into it by the picker's
        // position.
        values = args.getStringArray("dialog_wheel");
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout buttons = new LinearLayout(getContext());
        Button left = new Button(getContext());
        left.setText(args.getString("dialog_left"));
        // The listener is read at click time, so one set after the view is built still receives
        // clicks.
        left.setOnClickListener(v -> {
            if (listener != null) listener.onClickLeft(this, current());
        });
        Button right = new Button(getContext());
        right.setText(args.getString("dialog_right"));
        right.setOnClickListener(v -> {
            if (listener != null) listener.onClickRight(this, current());
        });
        // Width 0 with weight 1 for each button splits the row evenly.
        buttons.addView(left, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(right, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        wheel = new NumberPicker(getContext());
        // Blocks focus on the picker's inner text field, so no keyboard opens and values can't be
        // typed.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setMinValue(0);
        // Positions 0 to length - 1 map one to one onto values, which the picker shows in place of
        // the numbers.
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        // Without wrapping, the wheel stops at the first and last value.
        wheel.setWrapSelectorWheel(false);
        // Out-of-range positions are clamped by the picker.
        wheel.setValue(args.getInt("defaultValue", 0));
        // Reports the string at the new position on each change, including changes made by
        // scrolling.
        wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (listener != null) listener.onValueChanged(this, values[newVal]);
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(wheel, params);
        return root;
    }

    private String current() {
        // Example: values {"A","B","C"} with the wheel at 2 gives "C".
        return values[wheel.getValue()];
    }

    public interface OnWheelDialogListener {
        void onClickLeft(DialogFragment dialog, String text);

        void onClickRight(DialogFragment dialog, String text);

        void onValueChanged(DialogFragment dialog, String text);
    }
}
