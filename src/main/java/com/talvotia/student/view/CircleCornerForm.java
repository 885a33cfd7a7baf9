/*
 * A Picasso transformation that returns a new circular bitmap and recycles the input.
 */
package com.talvotia.student.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops the image to a circle on its shorter side, centred.
 */
public class CircleCornerForm implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // Example: 400x300 gives size 300, x = 50 and y = 0, which is the middle 300x300 square.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        // For a square source this call can return the source object itself, hence the identity
        // check before recycling.
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The circle is centred at (r, r) with radius r, so it touches all four edges; the corners
        // stay transparent in the ARGB_8888 output.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        // Picasso wants the source recycled when another bitmap is returned.
        if (squared != source) squared.recycle();
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        // A constant key, so every circle result shares one cache key suffix.
        return "circle";
    }
}
