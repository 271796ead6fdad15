/*
 * Opens the login screen in a 360 by 640 dp xhdpi Robolectric window and prints the server address
 * and every visible text on that screen, with hints in brackets for empty fields. It then draws
 * the window's decor view into a bitmap and saves it as a PNG. start() runs these steps in that
 * order, and the recursive print walks the view tree between them.
 */
package com.teltetix.ugobuddy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltetix.ugobuddy.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): runs the launcher against the stub server, prints the texts its
 * screen shows and writes a screenshot. Not part of the test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends Screens {
    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.setupActivity(LoginActivity.class);
        // The condition is already true, so await skips its loop and idles the main looper just
        // once; work posted during setup runs before the view tree is read.
        TestServer.await(() -> true);
        View root = activity.getWindow().getDecorView();
        System.out.println("Server: " + System.getProperty("api.base_url"));
        System.out.println("Screen " + activity.getClass().getSimpleName() + " shows:");
        print(root);
        // The size comes from the laid-out decor view; createBitmap throws if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so FileOutputStream fails if no target
        // folder exists there.
        File png = new File("target/screenshot.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    /**
     * Walks depth first, parents before children; a view that is INVISIBLE or GONE hides its whole
     * subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Buttons and edit fields are TextViews too; an empty one with no hint prints as
            // "[null]".
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
