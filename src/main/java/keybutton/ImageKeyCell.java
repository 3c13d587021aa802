package keybutton;

import android.content.Context;
import android.view.View;

/**
 * The delete key: an icon cell sending code 101, which the keyboard pages turn into a DEL key
 * event.
 */
public class ImageKeyCell extends CodeKeyButton {

    public ImageKeyCell(Context context, View.OnClickListener listener) {
        super(context, 101, listener);
    }
}
