package widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.brirotix.support.skin.widget.SkinCompatLinearLayout;

/**
 * Base of the indicator settings rows (BaseMaSettingView): a skinned vertical layout that each row
 * inflates its own content into.
 */
public class BaseSettingLayout extends SkinCompatLinearLayout {

    public BaseSettingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }
}
