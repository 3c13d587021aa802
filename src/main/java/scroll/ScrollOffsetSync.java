package scroll;

/**
 * Keeps the horizontal offsets of a row's scrollable parts in step with a header or the other
 * rows: one offset and one largest offset per scrollable part.
 */
public interface ScrollOffsetSync {
    int[] getScrollXOffset();

    int[] getScrollXOffsetMax();

    void setScrollXOffset(int[] scrollXOffsets);
}
