// Stand-in for material-dialogs 0.9.x (com.afollestad.material-dialogs:core, built on the old
// support library that is not on the class path here): how a dialog's title and list rows align.
package com.afollestad.materialdialogs;

import android.view.Gravity;

public enum GravityEnum {
    START,
    CENTER,
    END;

    public int getGravityInt() {
        switch (this) {
            case CENTER:
                return Gravity.CENTER_HORIZONTAL;
            case END:
                return Gravity.END;
            default:
                return Gravity.START;
        }
    }
}
