// Stand-in for Boxing's BoxingConfig: what BoxingActivity offers (single image), whether the
// picked image is cropped, the thumbnails' placeholder and the camera entry's icon.
package com.bilibili.boxing.model.config;

import java.io.Serializable;

public class BoxingConfig implements Serializable {
    public enum Mode { SINGLE_IMG }

    private BoxingCropOption cropOption;
    private int mediaPlaceHolderRes;
    private int cameraRes;

    // Single-image picking is the one mode there is.
    public BoxingConfig(Mode mode) {
    }

    public BoxingConfig withCropOption(BoxingCropOption cropOption) {
        this.cropOption = cropOption;
        return this;
    }

    public BoxingConfig withMediaPlaceHolderRes(int res) {
        mediaPlaceHolderRes = res;
        return this;
    }

    public BoxingConfig needCamera(int cameraRes) {
        this.cameraRes = cameraRes;
        return this;
    }

    public BoxingCropOption getCropOption() {
        return cropOption;
    }

    public int getMediaPlaceHolderRes() {
        return mediaPlaceHolderRes;
    }

    /** The camera entry's icon; 0 when the picker has no camera entry. */
    public int getCameraRes() {
        return cameraRes;
    }
}
