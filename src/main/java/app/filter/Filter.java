package app.filter;

/**
 * Generic filter interface that decides whether a record is allowed through.
 * 
 * @param <R> The record type for this filter
 */
public interface Filter<R> { 
    /**
     * Returns true if the record is allowed through, false otherwise.
     * 
     * @param rec The candidate record
     * @param ctx A filter context for the candidate
     * 
     * @return true if the record is allowed through, false otherwise.
     */
    boolean matches(R rec, FilterContext ctx); 

    /**
     * Generic context marker type
     */
    public static interface FilterContext { }
}
