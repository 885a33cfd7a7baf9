/*
 * Decodes an image file at reduced resolution and turns it into Base64 JPEG text. getSmallBitmap
 * first reads only the bounds, then lets calculateInSampleSize pick a sample size aimed at 480 by
 * 800, and then decodes the pixels. bitmapToString compresses that bitmap and encodes the bytes.
 */
package com.talvotia.student.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    public static Bitmap getSmallBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 计算图片压缩的采样率.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // The smaller of the two rounded ratios is used. For example, a 1920-wide, 1080-high
            // image with reqWidth 480 and reqHeight 800 gives heightRatio 1 and widthRatio 4, so
            // the sample size is 1.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static String bitmapToString(String path) {

        Bitmap bitmap = getSmallBitmap(path);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // JPEG quality 40. A path that does not decode gives no bytes, so an empty string.
        if (bitmap != null) bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);//压缩位图
        byte[] imageBytes = baos.toByteArray();  //创建分配字节数组
        Log.d("d", "压缩后的大小=" + imageBytes.length);
        String imageString = Base64.encodeToString(imageBytes, Base64.DEFAULT);  //将图片流以字符串形式存储下来

        return imageString;

    }
}
