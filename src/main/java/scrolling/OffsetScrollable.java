package scrolling;

/**
 * Something scrolled sideways by one shared offset, from 0 to its largest offset: a list's header
 * and the rows that follow it (HVScrollLayout hands its offset on to one).
 */
public interface OffsetScrollable {
    int getScrollXOffset();

    int getScrollXOffsetMax();

    void setScrollXOffset(int scrollOffset);
}
