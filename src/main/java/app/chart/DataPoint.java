/*
 * Holds a numeric value and its label, with no setters; Series reads the value for its bounds.
 */
package app.chart;

public class DataPoint {
    private double value;
    private String label;

    public DataPoint(double value, String label) {
        this.value = value;
        this.label = label;
    }

    public double getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
