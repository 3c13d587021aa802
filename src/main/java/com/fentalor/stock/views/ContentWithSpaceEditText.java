/*
 * A text watcher regroups the text after each edit while the content type is the identity-card
 * type, and getTextWithoutSpace strips the spaces out again on read. setContentType sets the text
 * again, so a change of type reformats what is already there.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An input that shows its content in space-separated groups. Content type 2 (identity card) groups
 * it 6-8-4; any other type leaves it as typed. getTextWithoutSpace gives the content itself.
 */
public class ContentWithSpaceEditText extends AppCompatEditText {

    private static final int TYPE_ID_CARD = 2;

    private int contentType = -1;
    /**
     * Replacing the Editable inside afterTextChanged calls the watcher again; this flag lets that
     * nested call pass without regrouping.
     */
    private boolean formatting;

    public ContentWithSpaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!formatting && contentType == TYPE_ID_CARD) {
                    formatting = true;
                    String grouped = group(s.toString().replace(" ", ""));
                    // Only a grouping that differs is written back, so text that is already
                    // grouped causes no further edit.
                    if (!grouped.contentEquals(s)) {
                        s.replace(0, s.length(), grouped);
                    }
                    formatting = false;
                }
            }
        });
    }

    private static String group(String raw) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            // A space goes before the 7th and 15th characters: "123456789012345678" becomes
            // "123456 78901234 5678".
            if (i == 6 || i == 14) {
                out.append(' ');
            }
            out.append(raw.charAt(i));
        }
        return out.toString();
    }

    public void setContentType(int type) {
        contentType = type;
        // The text is set again without its spaces; the watcher regroups it when the new type is
        // 2, and for any other type it stays without spaces.
        setText(getTextWithoutSpace());
    }

    public String getTextWithoutSpace() {
        return getText() == null ? "" : getText().toString().replace(" ", "");
    }
}
