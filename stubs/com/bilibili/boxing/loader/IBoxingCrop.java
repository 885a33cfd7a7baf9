// Stand-in for Boxing's IBoxingCrop: the crop the app registers with BoxingCrop. onStartCrop starts
// cropping the image at path into the option's destination, for a result to the fragment under
// requestCode; onCropFinish turns that result into the cropped image's uri (null when none).
package com.bilibili.boxing.loader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.bilibili.boxing.model.config.BoxingCropOption;

public interface IBoxingCrop {
    void onStartCrop(Context context, Fragment fragment, BoxingCropOption cropConfig, String path, int requestCode);

    Uri onCropFinish(int resultCode, Intent data);
}
