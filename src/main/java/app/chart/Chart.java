/*
 * Collects datasets for the x and y axes and keeps each axis's overall bounds current as datasets
 * are added, alongside a list of series and a stacked flag. Bounds are copied from each dataset's
 * minimum and maximum at add time, so any addValue or clampAndRound on a dataset must happen
 * before it is added here.
 */
package app.chart;

import java.util.ArrayList;
import java.util.List;

public class Chart {
    /**
     * All four bounds stay 0 until the first dataset for that axis arrives.
     */
    private double xMax = 0.0d;
    private double yMax = 0.0d;
    private double xMin = 0.0d;
    private double yMin = 0.0d;
    private boolean stacked = false;
    private List<Series> series = new ArrayList<>();
    private List<Dataset> xDatasets = new ArrayList<>();
    private List<Dataset> yDatasets = new ArrayList<>();

    public void addXDataset(Dataset dataset) {
        double maximum = dataset.getMaximum();
        double minimum = dataset.getMinimum();
        // The first dataset replaces the bounds instead of being compared with the initial zeros;
        // for example, ranges [2,5] then [-1,3] give xMin -1 and xMax 5.
        if (this.xDatasets.isEmpty()) {
            this.xMax = maximum;
            this.xMin = minimum;
        } else {
            this.xMax = Math.max(this.xMax, maximum);
            this.xMin = Math.min(this.xMin, minimum);
        }
        this.xDatasets.add(dataset);
    }

    public double getXMax() {
        return this.xMax;
    }

    public double getYMin() {
        return this.yMin;
    }

    /**
     * Returns the live list, so adding to it directly skips the bounds update in addYDataset.
     */
    public List<Dataset> getYDatasets() {
        return this.yDatasets;
    }

    public void setStacked(boolean stacked) {
        this.stacked = stacked;
    }

    public double getYMax() {
        return this.yMax;
    }

    public void addSeries(Series newSeries) {
        this.series.add(newSeries);
    }

    public double getXMin() {
        return this.xMin;
    }

    public void addYDataset(Dataset dataset) {
        double maximum = dataset.getMaximum();
        double minimum = dataset.getMinimum();
        if (this.yDatasets.isEmpty()) {
            this.yMax = maximum;
            this.yMin = minimum;
        } else {
            this.yMax = Math.max(this.yMax, maximum);
            this.yMin = Math.min(this.yMin, minimum);
        }
        this.yDatasets.add(dataset);
    }

    public List<Dataset> getXDatasets() {
        return this.xDatasets;
    }

    public List<Series> getSeries() {
        return this.series;
    }

    public boolean isStacked() {
        return this.stacked;
    }
}
