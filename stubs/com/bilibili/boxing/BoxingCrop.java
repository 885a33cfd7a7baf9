// Stand-in for Boxing's BoxingCrop: holds the crop the app registers, which BoxingActivity runs on
// the picked image when its config has a crop option.
package com.bilibili.boxing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.bilibili.boxing.loader.IBoxingCrop;
import com.bilibili.boxing.model.config.BoxingCropOption;

public class BoxingCrop {
    private static final BoxingCrop INSTANCE = new BoxingCrop();
    private IBoxingCrop crop;

    public static BoxingCrop getInstance() {
        return INSTANCE;
    }

    public void init(IBoxingCrop crop) {
        this.crop = crop;
    }

    /** Starts the registered crop; false when none is registered. */
    public boolean onStartCrop(Context context, Fragment fragment, BoxingCropOption option, String path, int requestCode) {
        if (crop == null) {
            return false;
        }
        crop.onStartCrop(context, fragment, option, path, requestCode);
        return true;
    }

    public Uri onCropFinish(int resultCode, Intent data) {
        return crop == null ? null : crop.onCropFinish(resultCode, data);
    }
}
