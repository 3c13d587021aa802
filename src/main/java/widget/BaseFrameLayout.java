package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base of the app's frame layouts inflated from XML (SqureFrameLayout measures itself square over it).
 */
public class BaseFrameLayout extends FrameLayout {

    public BaseFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
