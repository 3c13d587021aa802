/*
 * Implements Clock with the system wall-clock time in milliseconds since the epoch.
 */
package time;

public class SystemClock implements Clock {
    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
