// Stand-in for android-spinnerwheel (not served): an adapter whose items are text views; with the
// app's fork's extras: a typeface, and a text colour and size of the wheel's current item.
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    public static final int DEFAULT_TEXT_COLOR = 0xFF101010;
    public static final int DEFAULT_TEXT_SIZE = 24;

    protected Context context;
    protected int itemResourceId;
    protected int itemTextResourceId;
    private int textColor = DEFAULT_TEXT_COLOR;
    private int textSize = DEFAULT_TEXT_SIZE;
    private Integer selectedTextColor;
    private Integer selectedTextSize;
    private Typeface typeface;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, TEXT_VIEW_ITEM_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this(context, itemResource, 0);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    protected abstract CharSequence getItemText(int index);

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setSelectedTextSize(int selectedTextSize) {
        this.selectedTextSize = selectedTextSize;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /** The wheel marks its current item: with a selected colour or size set, the item's text takes them. */
    public void configureSelected(View view, boolean selected) {
        if (selectedTextColor == null && selectedTextSize == null) {
            return;
        }
        TextView textView = itemTextResourceId != 0 ? view.findViewById(itemTextResourceId) : (TextView) view;
        textView.setTextColor(selected && selectedTextColor != null ? selectedTextColor : textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected && selectedTextSize != null ? selectedTextSize : textSize);
    }

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = convertView;
        if (view == null) {
            if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                TextView text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                text.setTextColor(textColor);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                text.setLines(1);
                view = text;
            } else {
                // An item resource of 0 is inflated here and throws, where the library makes no
                // view for it.
                view = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
            }
        }
        // A missing text view or a root that is not a TextView throws here, where the library
        // skips the text when no view is found and reports a non-TextView with an
        // IllegalStateException.
        TextView textView = itemTextResourceId != 0 ? view.findViewById(itemTextResourceId) : (TextView) view;
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
        configureSelected(view, false);
        CharSequence text = getItemText(index);
        textView.setText(text == null ? "" : text);
        return view;
    }
}
