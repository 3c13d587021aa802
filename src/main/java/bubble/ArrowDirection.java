package bubble;

/**
 * Where the arrow of a bubble sits; the value is the one the {@code arrowDirection} attribute takes.
 */
public enum ArrowDirection {
    LEFT(0),
    RIGHT(1),
    TOP(2),
    BOTTOM(3),
    LEFT_CENTER(4),
    RIGHT_CENTER(5),
    TOP_CENTER(6),
    BOTTOM_CENTER(7),
    TOP_RIGHT(8),
    BOTTOM_RIGHT(9),
    NONE(10);

    private final int value;

    ArrowDirection(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The direction with this value, LEFT when none has it. */
    public static ArrowDirection fromValue(int value) {
        for (ArrowDirection direction : values()) {
            if (direction.value == value) {
                return direction;
            }
        }
        return LEFT;
    }
}
