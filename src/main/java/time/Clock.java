/*
 * Gives the current time in milliseconds, so the time source can be swapped.
 */
package time;

public interface Clock {

    long currentTimeMillis();

}
