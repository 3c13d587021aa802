package app.bean;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.util.CommonUtils;

import com.yx.basic.base.BaseApplication;

/**
 * A button a page asks for in the native title bar: its slot (1 the inner right one, else the
 * right one), its type ("text", "icon", "custom_icon" or "hide"), its text, the name of a built-in
 * icon or a base64 image of its own, and the script to run when it is tapped.
 */
public class ResourceRequest {
    private int slot;
    private String type;
    private String text;
    private String iconName;
    private String customIcon;
    private String jsCode;

    public int getSlot() {
        return slot;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getIconName() {
        return iconName;
    }

    /** The page's own icon, or null when it sent none or it cannot be read. */
    public Drawable getCustomIcon() {
        Bitmap bitmap = customIcon == null ? null : CommonUtils.decodeBitmap(customIcon);
        return bitmap == null ? null : new BitmapDrawable(BaseApplication.getInstance().getResources(), bitmap);
    }

    public String getJsCode() {
        return jsCode;
    }
}
