/*
 * Accumulates numeric values while tracking their running minimum and maximum, and carries display
 * data such as name, color, order and tags. clampAndRound then widens, and optionally rounds, the
 * bounds for use on an axis.
 */
package app.chart;

import androidx.annotation.ColorInt;

import java.util.ArrayList;
import java.util.List;

public class Dataset {
    private List<Double> values = new ArrayList<>();
    private double minimum;
    private double maximum;
    private int color;
    private String name;
    private int order;
    private List<String> tags;

    public void addValue(double value) {
        // The first value seeds both bounds; an empty dataset reports 0 for each.
        if (this.values.isEmpty()) {
            this.maximum = value;
            this.minimum = value;
        } else {
            this.maximum = Math.max(this.maximum, value);
            this.minimum = Math.min(this.minimum, value);
        }
        this.values.add(Double.valueOf(value));
    }

    public String getName() {
        return this.name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return this.order;
    }

    public double getMinimum() {
        return this.minimum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Double> getValues() {
        return this.values;
    }

    public void addTag(String tag) {
        // Tags are created lazily, so getTags returns null until addTag first runs.
        if (this.tags == null) {
            this.tags = new ArrayList<>();
        }
        this.tags.add(tag);
    }

    public double getMaximum() {
        return this.maximum;
    }

    /**
     * Forces the range to include zero and, when round is set, widens it to whole numbers. For
     * example, min 3 and max 7.2 become 0 and 8, while min -2.5 and max -1 become -3 and 0. Only
     * the bounds change, not the stored values.
     */
    public void clampAndRound(boolean round) {
        if (this.minimum > 0.0d) {
            this.minimum = 0.0d;
        }
        if (this.maximum < 0.0d) {
            this.maximum = 0.0d;
        }
        if (round) {
            this.maximum = Math.ceil(this.maximum);
            this.minimum = Math.floor(this.minimum);
        }
    }

    public List<String> getTags() {
        return this.tags;
    }

    public int getColor() {
        return this.color;
    }

    public void setColor(@ColorInt int color) {
        this.color = color;
    }
}
