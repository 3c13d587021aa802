package widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.brirotix.support.skin.widget.SkinCompatLinearLayout;

/**
 * Base of the quote panels of the detail page (broker queue, ...): a skinned vertical layout that
 * each panel inflates its own content into.
 */
public class BaseQuoteLayout extends SkinCompatLinearLayout {

    public BaseQuoteLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
