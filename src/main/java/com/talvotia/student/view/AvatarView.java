/*
 * A round image view that loads an avatar URL with Picasso or shows a resource directly. The
 * default icon stands in while a URL is loading.
 */
package com.talvotia.student.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.squareup.picasso.Picasso;
import com.talvotia.student.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A round avatar. Without a URL, or when the image fails to load, it shows the default avatar.
 */
public class AvatarView extends CircleImageView {

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null or empty URL goes to the resource path.
     */
    public void config(String url) {
        if (TextUtils.isEmpty(url)) {
            config(R.mipmap.default_icon);
            return;
        }
        // noFade shows the loaded image at once, with no fade from the placeholder.
        Picasso.with(getContext())
                .load(url)
                .noFade()
                .placeholder(R.mipmap.default_icon)
                .error(R.mipmap.default_icon)
                .into(this);
    }

    public void config(int resId) {
        // Cancels any pending URL load for this view first; otherwise a slower earlier load could
        // finish later and replace the resource.
        Picasso.with(getContext()).cancelRequest(this);
        setImageResource(resId);
    }
}
