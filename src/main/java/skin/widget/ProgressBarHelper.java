/*
 * Reskins a ProgressBar. loadAttributes reads the indeterminate and progress drawable ids, plus
 * the indeterminate tint id on API levels above 21. apply then resolves each id through
 * ResourceIdResolver and installs rebuilt drawables. Bitmap-based drawables are redrawn as rounded
 * rectangles through a BitmapShader, recursing into support-library wrappers and LayerDrawable
 * layers. Layers holding progress or secondary progress are wrapped in a ClipDrawable so the bar's
 * level still controls how much shows, and indeterminate animations are rebuilt frame by frame the
 * same way.
 */
package skin.widget;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.brirotix.support.app.R;
import skin.support.content.res.SkinCompatResources;
import skin.support.content.res.SkinCompatVectorResources;
import skin.support.utils.SkinCompatVersionUtils;

import java.util.Arrays;

public class ProgressBarHelper extends ResourceIdResolver {
    private final ProgressBar progressBar;
    /**
     * Each id is 0 when its attribute is absent, and apply skips a 0 id; resolved ids are written
     * back into these fields.
     */
    private int indeterminateDrawableId = 0;
    private int progressDrawableId = 0;
    private int indeterminateTintId = 0;
    private Bitmap firstBitmap;

    public ProgressBarHelper(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void loadAttributes(AttributeSet attributeSet, int defStyleAttr) {
        TypedArray obtainStyledAttributes = this.progressBar.getContext().obtainStyledAttributes(attributeSet, R.styleable.SkinCompatProgressBar, defStyleAttr, 0);
        this.indeterminateDrawableId = obtainStyledAttributes.getResourceId(R.styleable.SkinCompatProgressBar_android_indeterminateDrawable, 0);
        this.progressDrawableId = obtainStyledAttributes.getResourceId(R.styleable.SkinCompatProgressBar_android_progressDrawable, 0);
        obtainStyledAttributes.recycle();

        //xml版本的ProgressBar的主题着色
        if (Build.VERSION.SDK_INT > 21) {
            // A separate single-attribute array is used, so index 0 refers to
            // android.R.attr.indeterminateTint. It is read only above API 21, the same gate apply
            // uses before setIndeterminateTintList.
            TypedArray array = progressBar.getContext().obtainStyledAttributes(attributeSet, new int[]{android.R.attr.indeterminateTint}, defStyleAttr, 0);
            this.indeterminateTintId = array.getResourceId(0, 0);
            array.recycle();
        }

        apply();
    }

    public void apply() {
        // The new indeterminate drawable takes the current one's bounds so that it draws in the
        // same area, and is then passed through convertAnimation.
        this.indeterminateDrawableId = resolveResId(this.indeterminateDrawableId);
        if (indeterminateDrawableId != 0) {
            //获取需要皮肤化的图片
            Drawable drawable = SkinCompatVectorResources.getDrawableCompat(this.progressBar.getContext(), indeterminateDrawableId);
            //设置边界绘制区域宽高
            drawable.setBounds(this.progressBar.getIndeterminateDrawable().getBounds());
            this.progressBar.setIndeterminateDrawable(convertAnimation(drawable));
        }
        this.progressDrawableId = resolveResId(this.progressDrawableId);
        if (this.progressDrawableId != 0) {
            Drawable drawable = SkinCompatVectorResources.getDrawableCompat(this.progressBar.getContext(), this.progressDrawableId);
            // Passing false means the top-level drawable itself is not clipped; within a
            // LayerDrawable, only the progress and secondaryProgress layers get clipped during
            // recursion.
            this.progressBar.setProgressDrawable(toRoundedDrawable(drawable, false));
        }

        // The assignment inside the condition updates the tint id only when the API check passes.
        if (Build.VERSION.SDK_INT > 21 && (indeterminateTintId = resolveResId(this.indeterminateTintId)) != 0) {
            this.progressBar.setIndeterminateTintList(SkinCompatResources.getColorStateList(progressBar.getContext(), indeterminateTintId));
        }
    }

    /**
     * Non-animation drawables are returned unchanged. For an AnimationDrawable, each frame is
     * rounded and clipped, and the copy keeps the original's one-shot flag and frame durations.
     */
    private Drawable convertAnimation(Drawable drawable) {
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            int numberOfFrames = animationDrawable.getNumberOfFrames();
            AnimationDrawable roundedCopy = new AnimationDrawable();
            roundedCopy.setOneShot(animationDrawable.isOneShot());
            for (int i = 0; i < numberOfFrames; i++) {
                Drawable frame = toRoundedDrawable(animationDrawable.getFrame(i), true);
                // 10000 is the maximum drawable level, at which a ClipDrawable shows all its
                // content, so each frame is drawn uncropped.
                frame.setLevel(10000);
                roundedCopy.addFrame(frame, animationDrawable.getDuration(i));
            }
            drawable = roundedCopy;
            drawable.setLevel(10000);
        }
        return drawable;
    }

    /**
     * 获取圆角的shape
     */
    private Shape createRoundRectShape() {
        // The eight entries are the x and y radii of the four corners, all 5 pixels.
        float[] radii = new float[8];
        Arrays.fill(radii, 5.0F);
        return new RoundRectShape(radii, null, null);
    }

    /**
     * @param clip     是否用ClipDrawable包裹
     * @return 原生Drawable需要处理成LayerDrawable和ClipDrawable
     * <p>
     * 处理BitmapDrawable，实现圆角效果
     */
    private Drawable toRoundedDrawable(Drawable drawable, boolean clip) {
        // Support-library wrappers are unwrapped, their child is rounded recursively and put back,
        // and the wrapper itself is returned at the end.
        if (SkinCompatVersionUtils.isV4WrappedDrawable(drawable)) {
            Drawable child = SkinCompatVersionUtils.getV4WrappedDrawableWrappedDrawable(drawable);
            if (child != null) {
                SkinCompatVersionUtils.setV4WrappedDrawableWrappedDrawable(drawable, toRoundedDrawable(child, clip));
            }
        } else if (SkinCompatVersionUtils.isV4DrawableWrapper(drawable)) {
            Drawable child = SkinCompatVersionUtils.getV4DrawableWrapperWrappedDrawable(drawable);
            if (child != null) {
                SkinCompatVersionUtils.setV4DrawableWrapperWrappedDrawable(drawable, toRoundedDrawable(child, clip));
            }
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            int numberOfLayers = layerDrawable.getNumberOfLayers();
            Drawable[] drawables = new Drawable[numberOfLayers];
            // Only layers whose id is progress or secondaryProgress are clipped, so a background
            // layer keeps its full width.
            for (int i = 0; i < numberOfLayers; i++) {
                int id = layerDrawable.getId(i);
                drawables[i] = toRoundedDrawable(layerDrawable.getDrawable(i),
                        id == android.R.id.progress || id == android.R.id.secondaryProgress);
            }
            // A new LayerDrawable is built from the converted children, and the ids are copied
            // over because ProgressBar finds its progress layers by id.
            LayerDrawable result = new LayerDrawable(drawables);
            for (int i = 0; i < numberOfLayers; i++) {
                result.setId(i, layerDrawable.getId(i));
            }
            return result;
        }
        //drawable instanceof NinePatchDrawable: 这里不处理NinePatchDrawable
        else if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (firstBitmap == null) {
                firstBitmap = bitmap;
            }
            //使用BitmapShader, 实现该图形形状
            ShapeDrawable shapeDrawable = new ShapeDrawable(createRoundRectShape());
            // REPEAT tiles the bitmap across the bar's width, and CLAMP extends its edge pixels
            // vertically.
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            //实现圆角效果 apply a shader to the Paint
            shapeDrawable.getPaint().setShader(bitmapShader);
            // Keeps any color filter that was set on the original bitmap's paint.
            shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
            // 3 and 1 are Gravity.LEFT and ClipDrawable.HORIZONTAL, so the shape is revealed from
            // the left as the level rises.
            return clip ? new ClipDrawable(shapeDrawable, 3, 1) : shapeDrawable;
        }
        // Any drawable type not handled above is returned as is.
        return drawable;
    }

    /**
     * Thin wrapper over the inherited static resolve.
     */
    private int resolveResId(int resId) {
        return ResourceIdResolver.resolve(resId);
    }
}
