package netflow;

/**
 * Told of a tap or a finished action, with what it concerns (a list item, a saved result).
 */
public interface NetFlowClickListener<T> {
    void onClick(T t);
}
