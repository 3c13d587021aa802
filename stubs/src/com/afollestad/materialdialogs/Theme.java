// Stand-in for material-dialogs 0.9.x (com.afollestad.material-dialogs:core): a dialog's light or
// dark theme.
package com.afollestad.materialdialogs;

public enum Theme {
    LIGHT,
    DARK
}
