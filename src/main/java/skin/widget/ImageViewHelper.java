/*
 * Reskins an ImageView. loadAttributes reads the src and srcCompat resource ids from XML, then
 * apply (also run after setSrcResource) passes each id through the inherited resolve and loads the
 * resulting drawable into the view. A nonzero srcCompat id always takes precedence over src.
 */
package skin.widget;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brirotix.support.app.R;
import skin.support.content.res.SkinCompatVectorResources;

public class ImageViewHelper extends ResourceIdResolver {
    private final ImageView imageView;
    private int srcResId = 0;
    private int srcCompatResId = 0;

    public ImageViewHelper(ImageView imageView) {
        this.imageView = imageView;
    }

    public void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        // Declared outside the try so the catch can recycle the array when reading fails, before
        // rethrowing.
        TypedArray obtainStyledAttributes = null;
        try {
            TypedArray typedArray = obtainStyledAttributes = this.imageView.getContext().obtainStyledAttributes(attrs, R.styleable.SkinCompatImageView, defStyleAttr, 0);
            this.srcResId = typedArray.getResourceId(R.styleable.SkinCompatImageView_android_src, 0);
            this.srcCompatResId = typedArray.getResourceId(R.styleable.SkinCompatImageView_srcCompat, 0);
        } catch (Throwable th) {
            if (obtainStyledAttributes != null) {
                obtainStyledAttributes.recycle();
            }
            throw th;
        }
        obtainStyledAttributes.recycle();
        apply();
    }

    public void setSrcResource(int resId) {
        this.srcResId = resId;
        apply();
    }

    public void apply() {
        // The resolved id is stored back, so a later apply resolves the already-resolved value.
        this.srcCompatResId = resolve(this.srcCompatResId);
        if (this.srcCompatResId != 0) {
            Drawable drawable = SkinCompatVectorResources.getDrawableCompat(this.imageView.getContext(), this.srcCompatResId);
            if (drawable != null) {
                this.imageView.setImageDrawable(drawable);
            }
            // Returns even when no drawable was found, so src is never tried while srcCompat is
            // set; setSrcResource then has no visible effect.
            return;
        }
        this.srcResId = resolve(this.srcResId);
        if (this.srcResId != 0) {
            Drawable drawable = SkinCompatVectorResources.getDrawableCompat(this.imageView.getContext(), this.srcResId);
            if (drawable != null) {
                this.imageView.setImageDrawable(drawable);
            }
        }
    }
}
