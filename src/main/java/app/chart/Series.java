/*
 * Ordered list of data points with running bounds of their values; getRange reports their spread.
 */
package app.chart;

import java.util.ArrayList;
import java.util.List;

public class Series {
    private List<DataPoint> points = new ArrayList<>();
    private double minimum;
    private double maximum;
    private int type;

    public List<DataPoint> getPoints() {
        return this.points;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void addPoint(DataPoint point) {
        // The first point seeds both bounds.
        if (this.points.isEmpty()) {
            this.maximum = point.getValue();
            this.minimum = point.getValue();
        } else {
            this.maximum = Math.max(point.getValue(), this.maximum);
            this.minimum = Math.min(point.getValue(), this.minimum);
        }
        this.points.add(point);
    }

    public int getType() {
        return this.type;
    }

    /**
     * Zero for an empty or single-point series; points 2, 9 and 4 give 9 - 2 = 7.
     */
    public double getRange() {
        return this.maximum - this.minimum;
    }

    public double getMinimum() {
        return this.minimum;
    }
}
