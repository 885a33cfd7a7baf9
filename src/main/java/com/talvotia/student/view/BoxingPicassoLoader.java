/*
 * Implements the picker's image loader by reading files from absolute paths through Picasso.
 * Thumbnails are cropped to fill their cell. Full images fit inside the bounds and report
 * completion to the picker's callback.
 */
package com.talvotia.student.view;

import android.widget.ImageView;

import com.bilibili.boxing.loader.IBoxingCallback;
import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * Loads the picker's local images with Picasso.
 */
public class BoxingPicassoLoader implements IBoxingMediaLoader {

    @Override
    public void displayThumbnail(ImageView img, String absPath, int width, int height) {
        // resize followed by centerCrop fills exactly width by height and cuts off the overflow.
        Picasso.with(img.getContext())
                .load(new File(absPath))
                .resize(width, height)
                .centerCrop()
                .into(img);
    }

    @Override
    public void displayRaw(ImageView img, String absPath, int width, int height, IBoxingCallback callback) {
        RequestCreator request = Picasso.with(img.getContext()).load(new File(absPath));
        // 0 asks for the image's own size.
        if (width > 0 && height > 0) {
            // centerInside keeps the whole image. onlyScaleDown leaves a smaller image at its
            // size, e.g. 400x300 into 1080x1920 stays 400x300.
            request.resize(width, height).centerInside().onlyScaleDown();
        }
        // The picker may pass no callback, so each branch checks it.
        request.into(img, new Callback() {
            @Override
            public void onSuccess() {
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError() {
                // Picasso's onError gives no cause, so a new exception naming the path is passed
                // on.
                if (callback != null) callback.onFail(new Exception("cannot load " + absPath));
            }
        });
    }
}
