/*
 * Starts MainActivity from the launcher intent and idles the main looper for 2 s so the delayed
 * overlay exists. It then prints the content view tree with screen positions and sizes to stderr,
 * and renders the whole decor view into a PNG.
 */
package com.android.boot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app the way Android does (the manifest's launcher intent), runs past onResume's 1 s
 * delay, prints the overlay's views and writes target/start.png. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View decor = activity.getWindow().getDecorView();
        print(activity.findViewById(android.R.id.content), "");
        // The bitmap is sized to the decor view, so status and window areas are captured along
        // with the content.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing yields real pixels only because the class runs in NATIVE graphics mode.
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so the target folder must
        // already exist there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.err.println("screen: target/start.png");
    }

    private static void print(View view, String indent) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Prints one line per view; each nesting level adds two spaces of indent.
        System.err.println(indent + view.getClass().getSimpleName() + " at (" + at[0] + ", " + at[1] + ") size "
                + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
