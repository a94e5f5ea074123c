/*
 * Host starts the backend and binds the services before MainActivity is built, so the first screen
 * loads real data from the backend. The start then waits for the home pager to get pages, renders
 * the window at a fixed phone size, and walks the view tree depth first to print what a user would
 * read.
 */
package com.cytavel.gifttalk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: runs the app on the backend stand-in as a phone would, writes what the screen shows
 * to target/launch.png and prints the texts on it. Run with `mvn -q test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        Host.backend();
        Host.bindServices();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The first wait ends once the pager has at least one page.
        Host.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // A further 1.5 s of real time, with the looper still running, lets late network results
        // and images arrive before the capture.
        long settle = System.currentTimeMillis() + 1500L;
        Host.await(() -> System.currentTimeMillis() > settle);

        View decor = activity.getWindow().getDecorView();
        // The decor is measured and laid out at exactly 720 by 1280 before drawing, because a view
        // draws only at the size its layout gave it.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // With native graphics mode, drawing into the canvas produces real pixels in the bitmap.
        decor.draw(new Canvas(bitmap));
        File png = new File("target/launch.png");
        // Creates the target directory if it is missing, so the stream can open the file.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + png.getAbsolutePath() + "; texts on screen:");
        printTexts(decor);
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with its whole subtree, so text inside
        // hidden or gone parents is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
