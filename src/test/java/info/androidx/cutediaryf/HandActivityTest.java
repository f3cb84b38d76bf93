/*
 * Robolectric test that the top screen's camera button starts HandActivity for a result. It also
 * checks that strokes made with touch events are saved as a PNG in MainActivity.APPDIR, with the
 * path shown in a toast, and that clear leaves the page blank. Pixels are judged by inked, which
 * counts everything that is not pure white.
 */
package info.androidx.cutediaryf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Native graphics mode makes drawing, PNG encoding and decoding produce real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandActivityTest {

    /**
     * Counts every pixel that is not exactly Color.WHITE, so antialiased edges and transparent
     * pixels both count as ink.
     */
    private static int inked(Bitmap b) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (b.getPixel(x, y) != Color.WHITE) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Every event carries time 0; only the action and the point change.
     */
    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void cameraButtonOpensPageSaveWritesStrokesClearEmpties() throws Exception {
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        top.findViewById(R.id.BtnCamera).performClick();
        Intent intent = shadowOf(top).getNextStartedActivityForResult().intent;
        assertEquals(HandActivity.class.getName(), intent.getComponent().getClassName());
        HandActivity hand = Robolectric.buildActivity(HandActivity.class, intent).setup().get();
        // Idling lets the first layout pass give the page its size, which the next assertion
        // needs.
        shadowOf(Looper.getMainLooper()).idle();

        View page = hand.findViewById(R.id.hand_page);
        assertTrue(page.getWidth() > 100 && page.getHeight() > 100);
        touch(page, MotionEvent.ACTION_DOWN, 10, 10);
        touch(page, MotionEvent.ACTION_MOVE, 90, 90);
        // Down, move and up trace two segments: from (10,10) to (90,90), then on to (90,20).
        touch(page, MotionEvent.ACTION_UP, 90, 20);
        hand.findViewById(R.id.btn_save).performClick();

        // Exactly one file named hand_ followed by eight digits, an underscore and six digits must
        // exist, so the directory must hold no earlier hand file.
        File[] files = new File(MainActivity.APPDIR).listFiles((d, n) -> n.matches("hand_\\d{8}_\\d{6}\\.png"));
        assertEquals(1, files.length);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(files[0].getPath()));
        byte[] bytes = Files.readAllBytes(files[0].toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The saved image is as wide as the page.
        assertEquals(page.getWidth(), saved.getWidth());
        assertTrue(inked(saved) > 100);

        hand.findViewById(R.id.btn_clear).performClick();
        // A new bitmap starts fully transparent, which inked would count as ink. A result of zero
        // therefore means the page paints white over its whole area and no stroke is left.
        Bitmap after = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(after));
        assertEquals(0, inked(after));
    }
}
