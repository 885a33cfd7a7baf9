/*
 * A bottom popup for writing a comment or a reply, which stays invisible until show is called.
 * show records which comment is being answered, clears the input, animates the panel and dim layer
 * in and opens the keyboard. dismiss animates them out and notifies the listener at once, while
 * the send button hands the trimmed text and the reply target to the listener. Without a listener,
 * sending does nothing, and sending never closes the popup on its own.
 */
package com.talvotia.student.module.Course.View;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.talvotia.student.R;
import com.talvotia.student.model.Entry.VideoComment;

public class LessonCommentView extends FrameLayout {

    @BindView(R.id.popup_dimmed)
    View dimmedView;
    @BindView(R.id.popup_container)
    FrameLayout popupContainer;
    @BindView(R.id.edit_comment)
    EditText editComment;
    @BindView(R.id.send_comment)
    TextView sendComment;

    private LessonCommentViewListener listener;

    /**
     * Null means a new top-level comment, and otherwise the comment being replied to; show sets it
     * and sendComment passes it back.
     */
    private VideoComment comment;

    public LessonCommentView(@NonNull Context context) {
        this(context, null);
    }

    public LessonCommentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 监听器
     */
    public void setListener(LessonCommentViewListener listener) {
        this.listener = listener;
    }

    public LessonCommentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_lesson_comment, this);
        ButterKnife.bind(this);
        setVisibility(INVISIBLE);
    }

    public void show(VideoComment comment) {
        this.comment = comment;
        // The watcher is attached before the text is cleared, so the clearing resets the send
        // label. dismiss removes it again.
        editComment.addTextChangedListener(watcher);
        editComment.setText("");
        // The field is made focusable before requestFocus so that the focus request can succeed.
        editComment.setFocusable(true);
        editComment.setFocusableInTouchMode(true);
        editComment.requestFocus();
        if (comment != null) {
            editComment.setHint("回复：" + comment.name);
        } else {
            editComment.setHint("小朋友，说说你的想法吧");
        }
        setVisibility(VISIBLE);
        // The dim layer is hidden here and made visible in the fade's onStart, so the fade begins
        // from hidden; the 450ms slide and 250ms fade run together.
        dimmedView.setVisibility(INVISIBLE);

        YoYo.with(Techniques.SlideInUp)
                .interpolate(new AccelerateDecelerateInterpolator())
                .duration(450)
                .onStart(animator -> popupContainer.setVisibility(VISIBLE))
                .playOn(popupContainer);
        YoYo.with(Techniques.FadeIn)
                .duration(250)
                .onStart(animator -> dimmedView.setVisibility(VISIBLE))
                .playOn(dimmedView);
        showSoftInput();
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only text that is non-blank after trimming gets the first color; an input of just
            // spaces trims to empty and gets the second.
            sendComment.setTextColor(Color.parseColor(s.toString().trim().length() > 0 ? "#35A7FF" : "#2F3133"));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 显示键盘
     */
    private void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) editComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, in which case the keyboard is simply not opened.
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            imm.showSoftInput(editComment, 0);
        }
    }

    @OnClick(R.id.popup_dimmed)
    public void dismiss() {
        // Detaching comes before the visibility check, so the watcher that show adds on each call
        // is removed even when the popup is already hidden.
        editComment.removeTextChangedListener(watcher);
        // An already hidden popup gets no animation and no listener callback.
        if (getVisibility() != VISIBLE) return;
        YoYo.with(Techniques.FadeOut)
                .duration(250)
                .onEnd(animator -> dimmedView.setVisibility(INVISIBLE))
                .playOn(dimmedView);
        YoYo.with(Techniques.SlideOutDown)
                .interpolate(new AccelerateDecelerateInterpolator())
                .duration(450)
                .onEnd(animator -> {
                    // The whole view is hidden only when the slide ends, so until then it stays
                    // visible and a second dismiss replays the animations.
                    popupContainer.setVisibility(INVISIBLE);
                    setVisibility(INVISIBLE);
                })
                .playOn(popupContainer);

        // The listener is told right away, before either animation finishes.
        if (listener != null) {
            listener.dismiss();
        }
    }

    @OnClick(R.id.cancel_comment)
    void cancelComment() {
        dismiss();
    }

    @OnClick(R.id.send_comment)
    void sendComment() {
        if (listener != null) {
            // No emptiness check here, so blank input reaches the listener as an empty string.
            listener.onComment(comment, editComment.getText().toString().trim());
        }
    }

    /**
     * dismiss reports that the popup closed; onComment gets the reply target, which may be null,
     * and the trimmed text.
     */
    public interface LessonCommentViewListener {
        void dismiss();

        void onComment(VideoComment comment, String msg);
    }
}
