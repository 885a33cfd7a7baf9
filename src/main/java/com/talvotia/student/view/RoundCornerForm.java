/*
 * A Picasso transformation that draws the input into a new same-sized bitmap through a rounded
 * rectangle, then recycles the input.
 */
package com.talvotia.student.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Rounds the image's corners with a 5dp radius.
 */
public class RoundCornerForm implements Transformation {
    /**
     * The radius in pixels comes from the system density and is fixed when the instance is
     * created, e.g. density 3 gives 15 px.
     */
    private final float radius = 5 * Resources.getSystem().getDisplayMetrics().density;

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The shader paints source pixels only inside the rounded rectangle, so the cut corners
        // stay transparent.
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        // Picasso wants the source recycled when another bitmap is returned.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        // The key includes the radius, so results with another radius don't share a cache entry.
        return "round : radius = " + radius;
    }
}
