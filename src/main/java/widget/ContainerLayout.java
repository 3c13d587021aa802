package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A plain frame that holds its children; containers that paint behind their children (the shadow
 * container) extend it.
 */
public class ContainerLayout extends FrameLayout {

    public ContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
