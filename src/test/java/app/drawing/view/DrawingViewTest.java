/*
 * Drives DrawingView with synthetic taps on a 1000 x 1000 display and checks what it reports to a
 * stub Chart. The Chart keeps the last status the view sent and every shape it asked to save, so
 * each assertion reads back the view's own calls. A tool number passed to setDrawType picks the
 * shape. Tapping that shape's points leaves it selected. A later tap away from it deselects it and
 * saves it. Each test builds a fresh chart and view, so saved shapes never carry over between
 * tests.
 */
package app.drawing.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zaldavex.draw.DrawConfig;
import com.zaldavex.draw.DrawPoint;
import com.zaldavex.draw.shape.Shape;
import com.zaldavex.draw.shape.TrendLineShape;
import com.zaldavex.draw.shape.CircleShape;
import com.zaldavex.draw.shape.PolygonShape;
import com.zaldavex.draw.shape.PolylineShape;
import com.zaldavex.draw.shape.RectShape;
import com.zaldavex.draw.shape.StraightLineShape;

import app.draw.shape.HorizontalLineShape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import drawcore.DrawInputCallback;
import drawcore.DrawStatus;
import drawcore.DrawViewInterface;

@RunWith(RobolectricTestRunner.class)
public class DrawingViewTest {

    /** A chart whose screen points are its values. */
    private static class Chart implements DrawViewInterface {
        /**
         * Holds only the most recent status sent to drawStatus. Earlier ones are overwritten, so
         * each check must follow the call that should change it.
         */
        DrawStatus status;
        /**
         * Every shape passed to save, in call order, so the newest is the last element.
         */
        final List<Shape> saved = new ArrayList<>();

        @Override public void drawStatus(DrawStatus status, Shape shape) { this.status = status; }
        @Override public void delete(Shape shape) { }
        @Override public void delete(String code, String market, int klineType) { }
        @Override public List<Shape> query(String code, String market, int klineType) { return Collections.emptyList(); }
        @Override public void save(Shape shape) { saved.add(shape); }
        @Override public void outside() { }
        @Override public void showInputDialog(DrawInputCallback callBack, String text) { }
        @Override public void invalidateBg() { }
        @Override public void drawShape(Canvas canvas) { }
        /**
         * All three conversions return the point they were given, so data values equal screen
         * coordinates and the magnet flag has no effect.
         */
        @Override public DrawPoint dataConvertXY(DrawPoint point, boolean isMagnet) { return point; }
        @Override public DrawPoint dataConvertMove(DrawPoint point, float dx, float dy, boolean isMagnet) { return point; }
        @Override public DrawPoint dataConvertValue(DrawPoint point, boolean isMagnet) { return point; }
    }

    /**
     * Down and up at the same spot and time, with no move between, so the view sees a single click
     * at (x, y).
     */
    private static void tap(DrawingView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A drawing view over the chart, drawing enabled, on a 1000 x 1000 display. */
    private static DrawingView drawingView(Chart chart) {
        DrawingView view = new DrawingView(RuntimeEnvironment.getApplication(), chart);
        view.setDrawEnable(true);
        // Covers every coordinate the tests tap, up to 950.
        view.setDisplayRect(new Rect(0, 0, 1000, 1000));
        return view;
    }

    @Test
    public void twoTapsDrawALineWhichIsSavedWhenDeselected() {
        Chart chart = new Chart();
        DrawingView view = drawingView(chart);

        // Type 1 makes a TrendLineShape, as the assertions below show. The view reports Drawing as
        // soon as the tool is set, before any tap.
        view.setDrawType(1, new DrawConfig(Color.RED, Color.RED));
        assertSame(DrawStatus.Drawing.INSTANCE, chart.status);
        tap(view, 100, 100);
        tap(view, 300, 300);
        // The second point completes the line, which stays selected rather than being saved at
        // once.
        assertSame(DrawStatus.Selecting.INSTANCE, chart.status);

        // (900, 100) is well away from the line from (100, 100) to (300, 300). Tapping there
        // deselects the line, returns to Idle and saves exactly one finished shape.
        tap(view, 900, 100);
        assertSame(DrawStatus.Idle.INSTANCE, chart.status);
        assertEquals(1, chart.saved.size());
        assertTrue(chart.saved.get(0) instanceof TrendLineShape);
        assertTrue(chart.saved.get(0).isDrawDone());
    }

    @Test
    public void eachToolOfTheSelectorDrawsTheShapeItsLabelNames() {
        Chart chart = new Chart();
        DrawingView view = drawingView(chart);

        // 7 "Rectangle" (two corners), 6 "Triangle" (three points), 9 "Circle", 14 "Horizontal straight line" (one point),
        // 13 "Straight line", 17 "Three-wave line" (four points)
        Object[][] tools = {{7, RectShape.class, 2}, {6, PolygonShape.class, 3}, {9, CircleShape.class, 2}, {14, HorizontalLineShape.class, 1},
                {13, StraightLineShape.class, 2}, {17, PolylineShape.class, 4}};
        for (Object[] tool : tools) {
            view.setDrawType((Integer) tool[0], new DrawConfig(Color.RED, Color.RED));
            // Points step down and to the right: i = 0 gives (100, 100), i = 1 gives (300, 200), i
            // = 2 gives (500, 300), i = 3 gives (700, 400). Each tool gets just the count its
            // shape needs.
            for (int i = 0; i < (Integer) tool[2]; i++) tap(view, 100 + 200 * i, 100 + 100 * i);
            assertSame(DrawStatus.Selecting.INSTANCE, chart.status);
            // (950, 50) is above and to the right of every tapped point, so it deselects and saves
            // the shape.
            tap(view, 950, 50);
            // Compares the exact class, not instanceof, so a subclass of the expected shape would
            // fail.
            assertSame(tool[1], chart.saved.get(chart.saved.size() - 1).getClass());
        }
    }

    @Test
    public void aLineFinishedBeforeCancelIsSaved() {
        Chart chart = new Chart();
        DrawingView view = drawingView(chart);

        view.setDrawType(1, new DrawConfig(Color.RED, Color.RED));
        tap(view, 100, 100);
        tap(view, 300, 300);
        // Cancelling while a finished line is selected saves it, rather than dropping it.
        view.cancel();
        assertSame(DrawStatus.Idle.INSTANCE, chart.status);
        assertEquals(1, chart.saved.size());
    }

    @Test
    public void aBlueLineLeavesTheRedLineBeforeItRed() {
        Chart chart = new Chart();
        DrawingView view = drawingView(chart);

        view.setDrawType(1, new DrawConfig(Color.RED, Color.RED));
        tap(view, 100, 100);
        tap(view, 300, 300);
        tap(view, 900, 100);
        // Choosing the tool again with a blue config must not recolour the red line already saved.
        view.setDrawType(1, new DrawConfig(Color.BLUE, Color.BLUE));
        assertEquals(Color.RED, chart.saved.get(0).getDrawConfig().getLineColor());
    }
}
