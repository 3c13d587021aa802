/*
 * Saves shapes through the DrawDataManager singleton and reads them back by code, market and
 * K-line type. The first test checks which types return a saved shape and that its point
 * coordinates survive. The second test saves two shapes of different classes and checks that each
 * comes back with its own text, matched by class rather than by list order.
 */
package com.fentalor.stock.module.quote.view.drawLine.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldavex.draw.DrawPoint;
import com.zaldavex.draw.shape.AttachTextShape;
import com.zaldavex.draw.shape.RectShape;
import com.zaldavex.draw.shape.Shape;
import com.zaldavex.draw.shape.TrendLineShape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** A user's drawing is kept in the DrawDb table and comes back for the stock's K-line. */
@RunWith(RobolectricTestRunner.class)
public class DrawDataManagerTest {

    @Test
    public void savedDrawingComesBackForTheDayAndWeekLines() {
        TrendLineShape line = new TrendLineShape();
        line.setCode("00700");
        line.setMarket("hk");
        line.setKLineType(100);
        line.setPoints(Arrays.asList(new DrawPoint(10f, 20f), new DrawPoint(30f, 40f)));
        line.setAdd(true);
        DrawDataManager.getInstance().saveShape(line);

        // K-line types 100 and 101 share one set of drawings.
        List<Shape> shapes = DrawDataManager.getInstance().loadShapes("00700", "hk", 101);
        // The line saved under type 100 is found when loading type 101, and only once.
        assertEquals(1, shapes.size());
        assertTrue(shapes.get(0) instanceof TrendLineShape);
        // The second point's x of 30 shows that the points come back in the order they were saved.
        assertEquals(30f, shapes.get(0).getPoints().get(1).getX(), 0f);
        // Type 5 finds nothing, so the sharing covers only some types.
        assertEquals(0, DrawDataManager.getInstance().loadShapes("00700", "hk", 5).size());
    }

    @Test
    public void aNoteAndABoxKeepTheirTextsWhenLoadedAgain() {
        Shape note = new AttachTextShape();
        Shape box = new RectShape();
        for (Shape shape : Arrays.asList(note, box)) {
            shape.setCode("00005");
            shape.setMarket("hk");
            shape.setKLineType(100);
            shape.setPoints(Arrays.asList(new DrawPoint(10f, 20f), new DrawPoint(30f, 40f)));
            // The identity comparison picks the text, so the note gets "support" and the box gets
            // "range".
            shape.setDrawText(shape == note ? "support" : "range");
            shape.setAdd(true);
            DrawDataManager.getInstance().saveShape(shape);
        }

        List<Shape> shapes = DrawDataManager.getInstance().loadShapes("00005", "hk", 100);
        assertEquals(2, shapes.size());
        for (Shape shape : shapes) {
            // Matches each text to its class, so the check holds whatever order the shapes load
            // in.
            assertEquals(shape instanceof AttachTextShape ? "support" : "range", shape.getDrawText());
        }
    }
}
