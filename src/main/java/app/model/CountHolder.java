/*
 * Holds one int count, set at construction and only exposed for reading.
 */
package app.model;

public class CountHolder {
    private int count;

    public CountHolder(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
