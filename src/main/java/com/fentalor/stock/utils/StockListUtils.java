/*
 * Null-tolerant list helpers. Filter, findFirst, the map methods and the sums read the input list
 * without changing it. Filter and the map methods return a new ArrayList, empty for a null list,
 * never null.
 */
package com.fentalor.stock.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;
import java.util.function.ToLongFunction;

/**
 * List helpers of the quote screens. A null list counts as empty.
 */
public final class StockListUtils {

    private StockListUtils() {
    }

    public static <T> List<T> filter(List<T> list, Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        if (list != null) {
            for (T item : list) {
                if (predicate.test(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * The first item that matches, or null.
     */
    public static <T> T findFirst(List<T> list, Predicate<T> predicate) {
        // Runs the predicate on every item, not only up to the first match, so its cost and any
        // side effects cover the whole list. A matching null item gives the same null as no match.
        List<T> found = filter(list, predicate);
        return found.isEmpty() ? null : found.get(0);
    }

    public static <T> void forEachItem(List<T> list, Consumer<T> action) {
        if (list != null) {
            list.forEach(action);
        }
    }

    /**
     * MapToIds and toIdList are this same mapping under other names. Null results from the mapper
     * are kept in place, so the result has the input's size.
     */
    public static <T, R> List<R> mapStocks(List<T> list, Function<T, R> mapper) {
        List<R> result = new ArrayList<>();
        if (list != null) {
            for (T item : list) {
                result.add(mapper.apply(item));
            }
        }
        return result;
    }

    public static <T, R> List<R> mapToIds(List<T> list, Function<T, R> mapper) {
        return mapStocks(list, mapper);
    }

    public static <T, R> List<R> toIdList(List<T> list, Function<T, R> mapper) {
        return mapStocks(list, mapper);
    }

    public static <T> double sumByDouble(List<T> list, ToDoubleFunction<T> selector) {
        // A null or empty list gives 0.0; a NaN from the selector makes the whole sum NaN.
        double sum = 0;
        if (list != null) {
            for (T item : list) {
                sum += selector.applyAsDouble(item);
            }
        }
        return sum;
    }

    public static <T> long sumByLong(List<T> list, ToLongFunction<T> selector) {
        // The sum is a plain long, so it wraps past the range: Long.MAX_VALUE plus 1 gives
        // Long.MIN_VALUE.
        long sum = 0;
        if (list != null) {
            for (T item : list) {
                sum += selector.applyAsLong(item);
            }
        }
        return sum;
    }
}
