/*
 * Inflates a title, a search icon, an EditText and an end icon into a vertical row, and hands the
 * EditText the hint and input type read from the layout's own attributes. Callers read the trimmed
 * input through getInputString and hear of edits through setAfterTextChangeListener. They drive
 * the title, the end icon and the locked state through the setters.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.fentalor.stock.R;

/**
 * An input row of the login and password screens: an optional title above an EditText, with an
 * optional search icon before it. The layout's android:hint and android:inputType go to the
 * EditText.
 */
public class AuthInputView extends LinearLayout {

    /**
     * Called from the afterTextChanged of a watcher that setAfterTextChangeListener adds for each
     * listener it is given.
     */
    public interface AfterTextChangeListener {
        void afterTextChanged(Editable s);
    }

    /**
     * The TypedArray from obtainStyledAttributes is indexed by position in this array, so index 0
     * is the hint and index 1 the input type; reordering it means changing both reads in the
     * constructor.
     */
    private static final int[] ATTRS = {android.R.attr.hint, android.R.attr.inputType};

    private final TextView titleView;
    private final View searchView;
    private final EditText editText;
    private final ImageView clearEndView;

    public AuthInputView(Context context) {
        this(context, null);
    }

    public AuthInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_auth_input, this, true);
        titleView = findViewById(R.id.auth_input_title);
        searchView = findViewById(R.id.auth_input_search);
        editText = findViewById(R.id.auth_input_edit);
        clearEndView = findViewById(R.id.auth_input_clear_end);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // With no android:hint in the layout, getText(0) is null and the EditText shows no hint.
        editText.setHint(a.getText(0));
        // Without android:inputType the EditText falls back to plain text input.
        editText.setInputType(a.getInt(1, InputType.TYPE_CLASS_TEXT));
        // The TypedArray goes back to the framework here and must not be read after this line.
        a.recycle();
    }

    public EditText getEditText() {
        return editText;
    }

    public View getSearchView() {
        return searchView;
    }

    public void clearError() {
        editText.setError(null);
    }

    /**
     * Leading and trailing whitespace is dropped, so "  abc " gives "abc" and an entry of only
     * spaces gives "".
     */
    public String getInputString() {
        return editText.getText().toString().trim();
    }

    public void setTitle(CharSequence title) {
        // Setting a title also makes it visible; nothing in this class hides it again.
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
    }

    public void setHintText(@StringRes int resId) {
        editText.setHint(resId);
    }

    /**
     * Each call adds another watcher and earlier ones stay attached, so two calls report every
     * edit to both listeners.
     */
    public void setAfterTextChangeListener(AfterTextChangeListener listener) {
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                listener.afterTextChanged(s);
            }
        });
    }

    /** The icon at the row's end (the saved-accounts arrow on the login screens). */
    public View getClearEndView() {
        return clearEndView;
    }

    public void setClearEndView(boolean visible) {
        clearEndView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setClearEndView(@DrawableRes int resId) {
        clearEndView.setImageResource(resId);
    }

    public void setClearEndIcon(boolean visible, @DrawableRes int resId) {
        // Visibility is set first, then the image.
        setClearEndView(visible);
        setClearEndView(resId);
    }

    /** Locks the row on the text it holds: the end icon goes and the row takes no input. */
    public void lockInput() {
        // The end icon is hidden and both the row and its EditText are disabled, so the text stays
        // as it is but cannot be edited.
        setClearEndView(false);
        setEnabled(false);
        editText.setEnabled(false);
    }
}
