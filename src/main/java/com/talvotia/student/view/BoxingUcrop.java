/*
 * Connects uCrop to the picker's crop step. The start method launches uCrop from the fragment with
 * the given request code, and the finish method reads its result.
 */
package com.talvotia.student.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.bilibili.boxing.loader.IBoxingCrop;
import com.bilibili.boxing.model.config.BoxingCropOption;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * Crops the picked image with uCrop into the option's destination.
 */
public class BoxingUcrop implements IBoxingCrop {

    @Override
    public void onStartCrop(Context context, Fragment fragment, BoxingCropOption cropConfig, String path, int requestCode) {
        // The result comes back to the fragment's onActivityResult under requestCode.
        UCrop.of(Uri.fromFile(new File(path)), cropConfig.getDestination()).start(context, fragment, requestCode);
    }

    @Override
    public Uri onCropFinish(int resultCode, Intent data) {
        // A cancelled crop or missing data returns null, which means the caller gets no cropped
        // image.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        return UCrop.getOutput(data);
    }
}
