package app.filter;

import app.spec.FilterSpec;

/**
 * A filter provider
 * <p>
 * A filter provider creates a filter from the given data.
 * 
 * @param <R> The record type
 */
public interface FilterProvider<R> {
    /**
     * Creates a {@link Filter} using the given data.
     * 
     * @param req
     *      the data to build the filter from
     * @param negated
     *      the negation flag
     * 
     * @return
     *      a filter
     */
    Filter<R> createFilter(FilterSpec req, boolean negated);
}
