/*
 * Exercises the horizontal line drawing shape: one point finishes it, a hit test accepts touches
 * near its height across the width, and a drag moves it and resets the point's move coordinates.
 */
package app.draw.shape;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.zaldavex.draw.DrawPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HorizontalLineShapeTest {

    @Test
    public void oneTapDrawsTheLineAndATouchNearItHitsIt() {
        HorizontalLineShape line = new HorizontalLineShape();
        assertFalse(line.isDrawDone());
        line.addPoint(new DrawPoint(50, 100));
        assertTrue(line.isDrawDone());
        // a second tap adds nothing: one point completes the line
        line.addPoint(new DrawPoint(60, 300));
        line.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)), new Rect(0, 0, 400, 400));
        // The line sits at y 100, so y 105 hits; y 300, where the ignored second tap was, misses.
        assertTrue(line.checkInPath(380, 105));
        assertFalse(line.checkInPath(380, 300));
    }

    @Test
    public void aDraggedPointMovesAndTheNextDragStartsFromIt() {
        HorizontalLineShape line = new HorizontalLineShape();
        DrawPoint p = new DrawPoint(50, 100);
        line.addPoint(p);
        line.setCurPoint(p);
        line.movePoint(new DrawPoint(70, 180));
        line.syncCurPoint();
        line.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)), new Rect(0, 0, 400, 400));
        // After the drag the line lies at y 180, and x 10, left of the point, still hits.
        assertTrue(line.checkInPath(10, 180));
        assertTrue(p.getMoveX() == -1 && p.getMoveY() == -1);
    }
}
