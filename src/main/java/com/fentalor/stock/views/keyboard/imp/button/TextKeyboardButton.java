package com.fentalor.stock.views.keyboard.imp.button;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A key that types its word. The key is its own tag, which is how the keyboard page's click
 * handler tells it apart from a code key.
 */
public class TextKeyboardButton extends AppCompatTextView {

    private final String word;

    public TextKeyboardButton(Context context, String word, View.OnClickListener listener) {
        super(context);
        this.word = word;
        setText(word);
        setGravity(Gravity.CENTER);
        setTag(this);
        setOnClickListener(listener);
    }

    public String getWord() {
        return word;
    }
}
