/*
 * Maps three horizontal placements to Android View text-alignment and Gravity constants.
 */
package theme.option;

public enum HorizontalGravity {
    START,
    CENTER,
    END;
    /**
     * Always true, so START and END map to layout-direction-relative gravities that flip in
     * right-to-left layouts; LEFT and RIGHT are never returned.
     */
    private static final boolean useRelativeGravity = true;

    public int getTextAlignment() {
        switch (this) {
            case CENTER:
                return android.view.View.TEXT_ALIGNMENT_CENTER;
            case END:
                return android.view.View.TEXT_ALIGNMENT_VIEW_END;
            case START:
            default:
                return android.view.View.TEXT_ALIGNMENT_VIEW_START;
        }
    }

    public int getGravity() {
        switch (this) {
            case CENTER:
                return android.view.Gravity.CENTER_HORIZONTAL;
            case END:
                return useRelativeGravity ? android.view.Gravity.END : android.view.Gravity.RIGHT;
            case START:
                return useRelativeGravity ? android.view.Gravity.START : android.view.Gravity.LEFT;
            // Unreachable for the three declared constants.
            default:
                throw new IllegalStateException("Invalid gravity constant");
        }
    }
}
