/*
 * Builds the launcher activity through its full start-up under Robolectric and drains the main
 * looper so pending work finishes. It then draws the decor view into an ARGB bitmap and writes
 * that bitmap as a PNG.
 */
package com.dravoza.codex.quranrecitation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dravoza.codex.quranrecitation.activities.ViewPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app's launcher activity under Robolectric and writes a PNG of its window
 * to target/screen.png. Run by the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        ViewPagerActivity activity = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
        // Without draining, work posted to the main looper during start-up would not yet appear in
        // the drawn window.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the decor view must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect; the path is relative to the
            // working directory, and the target folder must exist.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
