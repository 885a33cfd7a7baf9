// Stand-in for Boxing's BoxingCropOption: where the cropped image is to be written.
package com.bilibili.boxing.model.config;

import android.net.Uri;

import java.io.Serializable;

public class BoxingCropOption implements Serializable {
    private final String destination;

    public BoxingCropOption(Uri destination) {
        this.destination = destination.toString();
    }

    public Uri getDestination() {
        return Uri.parse(destination);
    }
}
