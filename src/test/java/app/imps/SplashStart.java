/*
 * Launches Splash from a launcher intent, then for fifty fixed rounds advances time and builds any
 * activity started meanwhile. The last one built is reported: its texts are printed and its decor
 * view is drawn into a 1080×1920 bitmap.
 */
package app.imps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.imps.activities.Splash;

/**
 * The start (README): Robolectric plays the phone. It launches the launcher activity Splash as
 * Android does, lets the main looper and the app's background requests run, follows any screen the
 * app opens, then prints the title and visible texts of the screen showing and saves it as
 * target/start.png. Not part of the normal test run (pom.xml excludes it).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashStart {
    @Test
    public void start() throws Exception {
        // The progress dialog animates for ever: frames run only as the clock moves, as on a phone.
        ShadowChoreographer.setPaused(true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), Splash.class.getName());
        Activity shown = Robolectric.buildActivity(Splash.class, launch).setup().get();
        // No early exit: every run gets fifty rounds of at least 100 ms, about five seconds, so a
        // screen opened late still gets built.
        for (int i = 0; i < 50; i++) {
            run();
            // Taking the intent removes it from the queue, so each started activity is built once;
            // screens built earlier are never finished and stay alive.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
        }
        System.out.println("Screen: " + shown.getClass().getSimpleName() + ", title: " + shown.getTitle());
        View root = shown.getWindow().getDecorView();
        printTexts(root);
        // Only the most recent dialog is checked, which may belong to an earlier screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        // Measuring and laying out at a fixed phone size gives the views real bounds; GraphicsMode
        // NATIVE makes draw put real pixels into the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; the target directory must exist or FileOutputStream
        // throws.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /** Lets background work finish and the main looper run what it posts in the next 100 ms. */
    private static void run() throws InterruptedException {
        // The real sleep gives background threads time; idleFor then moves the paused main
        // looper's clock by 100 ms and runs what falls due.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void printTexts(View view) {
        // Walks depth first in child order; a view that is not VISIBLE is skipped together with
        // everything under it.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
