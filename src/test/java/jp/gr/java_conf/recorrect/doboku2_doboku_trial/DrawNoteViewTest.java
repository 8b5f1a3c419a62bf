/*
 * Checks that the note view draws each touch stroke as a separate white line over its background
 * colour, and that clearDraw wipes every line. The test sends synthetic touch events, lays the
 * view out, renders it into a bitmap and reads single pixels from it; native graphics mode makes
 * those pixels real.
 */
package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawNoteViewTest {

    /**
     * Sends down, one move at the midpoint, then up, all at the same x, so each call draws a
     * vertical line; for example (50, 20, 100) passes through (50, 60).
     */
    private static void stroke(View view, float x, float fromY, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /**
     * The bitmap takes the laid-out size, so the view must be measured and laid out first; with a
     * width or height of zero, createBitmap throws.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void strokesShowAsSeparateWhiteLinesAndClear() {
        DrawNoteView note = new DrawNoteView(RuntimeEnvironment.getApplication(), 200, 400);
        // Both measure specs of 0 are UNSPECIFIED, so the view picks its own size; the assert
        // fixes the height it chooses for the 200 by 400 arguments, and layout then uses the
        // measured size.
        note.measure(0, 0);
        assertEquals(194, note.getMeasuredHeight());
        note.layout(0, 0, note.getMeasuredWidth(), note.getMeasuredHeight());
        int background = ContextCompat.getColor(note.getContext(), R.color.transmissionblack);

        stroke(note, 50, 20, 100);
        stroke(note, 150, 20, 100);
        Bitmap drawn = draw(note);
        // (50, 60) and (150, 60) are the midpoints of the two strokes.
        assertEquals(Color.WHITE, drawn.getPixel(50, 60));
        assertEquals(Color.WHITE, drawn.getPixel(150, 60));
        // the end of one stroke is not joined to the start of the next
        assertEquals(background, drawn.getPixel(100, 60));
        // y 150 lies below the stroke's end at 100, so the pixel must keep the background colour.
        assertEquals(background, drawn.getPixel(50, 150));

        // The pixel that was white before must fall back to the background after clearing.
        note.clearDraw();
        assertEquals(background, draw(note).getPixel(50, 60));
    }
}
