/*
 * Starts the test server before the app, so the endpoint system property is already set when the
 * first screen loads. It then launches that screen through GuideScreen, walks the visible view
 * tree printing texts, and renders the whole window into a bitmap written as PNG.
 */
package com.lorrarex.zeus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrarex.zeus.activity.MainActivity;
import com.lorrarex.zeus.fragment.GuideScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app from its launcher, with the server stand-in running, prints the texts that its
 * first screen shows and draws it to target/first-screen.png. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("Server stand-in on port " + TestServer.start().port());
        MainActivity activity = GuideScreen.start().get();
        View decor = activity.getWindow().getDecorView();
        System.out.println("First screen (" + activity.getClass().getSimpleName() + ") shows:");
        printTexts(decor);
        // The bitmap takes the decor view's laid-out size, which must be non-zero; the activity's
        // layout pass after start supplies it.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must already exist. try-with-resources closes the stream even when
        // compress throws.
        try (OutputStream out = new FileOutputStream("target/first-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drawn to target/first-screen.png");
    }

    private static void printTexts(View view) {
        // Skips hidden views and views with no on-screen area, along with their whole subtree, so
        // only what a user could see is printed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are left out. Any TextView subclass, such as a Button or an EditText, is
        // printed under its own class name.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        // Children are visited depth-first in child order, so the printed lines follow the view
        // tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
