// Stand-in for Boxing's IBoxingMediaLoader: the image loader the app registers with
// BoxingMediaLoader, which draws the picker's thumbnails.
package com.bilibili.boxing.loader;

import android.widget.ImageView;

public interface IBoxingMediaLoader {
    void displayThumbnail(ImageView img, String absPath, int width, int height);

    void displayRaw(ImageView img, String absPath, int width, int height, IBoxingCallback callback);
}
