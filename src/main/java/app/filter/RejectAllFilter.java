package app.filter;

import app.spec.FilterSpec;

/**
 * A filter implementation that rejects everything.
 * 
 * @see FilterProvider
 */
public class RejectAllFilter<R> implements Filter<R>{
    /**
     * One instance serves every record type, because matches never reads the record or the
     * context.
     */
    static final RejectAllFilter<?> instance = new RejectAllFilter<>();

    private static final FilterProvider<?> provider = new RejectAllProvider<>();

    /**
    * Returns a static filter provider that always
    * returns the shared RejectAllFilter instance when invoked.
    */
    @SuppressWarnings("unchecked")
    public static <R> FilterProvider<R> provider() {
        return (FilterProvider<R>)provider;
    }

    public RejectAllFilter() { }

    @Override
    public boolean matches(R rec, FilterContext ctx) {
        return false;
    }

    /**
     * Filter provider that always produces the shared {@link RejectAllFilter} instance
     */
    public static class RejectAllProvider<R> implements FilterProvider<R> {
        @Override
        public Filter<R> createFilter(final FilterSpec record, boolean negated) {
            // Both arguments are ignored, so a filter requested with negated set still rejects
            // every record.
            return (Filter<R>)RejectAllFilter.instance;
        }
    }
}
