/*
 * Holds a list of labelled, ranked values together with a total. Point2 orders by value, so
 * sorting a list of them puts the smallest value first.
 */
package com.fentalor.stock.module.quote.view.turnover;

import java.util.List;

public class TurnoverSeries {
    private List<Point2> items;
    private double total;

    public TurnoverSeries(List<Point2> items, double total) {
        this.items = items;
        this.total = total;
    }

    public double getTotal() {
        return total;
    }

    public List<Point2> getItems() {
        return items;
    }

    /**
     * A mutable entry whose label, rank and value are set after construction through setters.
     */
    public static class Point2 implements Comparable<Point2> {
        private int rank;
        private String label;
        private double value;

        public String getLabel() {
            return label;
        }

        public void setValue(double value) {
            this.value = value;
        }

        public double getValue() {
            return value;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getRank() {
            return rank;
        }


        @Override
        public int compareTo(Point2 o) {
            // Compares by value alone, so entries with equal values compare as equal whatever
            // their label or rank.
            return Double.compare(getValue(), o.getValue());
        }

        public void setLabel(String label) {
            this.label = label;
        }

    }
}
