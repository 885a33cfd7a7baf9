/*
 * Resets the StubServer, starts MainActivity with native graphics and lets one second pass on the
 * main looper. It then prints the top fragment's class and each visible, non-empty text in its
 * view tree. It also saves the whole window as a PNG under target.
 */
package com.talvotia.student;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** The README's start command: the server stand-in, the app on Robolectric, the screen printed and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        TestSupport.server();
        MainActivity activity = TestSupport.start();
        // One second of looper time lets start-up calls and screen transitions finish before the
        // screen is read.
        TestSupport.idle(1000);
        Fragment top = TestSupport.top(activity);
        System.out.println("[screen] " + top.getClass().getName());
        print(top.getView());

        View window = activity.getWindow().getDecorView();
        // Sized to the decor view's laid-out size; under GraphicsMode NATIVE the draw renders real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the stream fails to open if the target
        // directory does not exist.
        File file = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[screen] saved " + file.getAbsolutePath());
    }

    /**
     * Depth-first walk of the view tree; isShown also requires every ancestor to be visible.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("[screen]   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
