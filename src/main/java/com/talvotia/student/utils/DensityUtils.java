package com.talvotia.student.utils;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtils {

    /**
     * dp转px，四舍五入。
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Width of the screen in pixels. It needs no Context, so it reads the system metrics.
     */
    public static int getWindowWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
