/*
 * Immutable text description with an optional text string and a required color. Builder leaves
 * text free, allowing null, but build rejects a null or empty color. Because text may be null,
 * equals and hashCode both treat a null text explicitly, and two models with null text compare by
 * color alone.
 */
package ui.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TextModel {
    public static Builder builder() {
        return new Builder();
    }

    @NonNull
    public String color() {
        return color;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof TextModel)) {
            return false;
        } else {
            TextModel rhs = (TextModel) obj;

            // A hash mismatch rejects early; otherwise the text comparison fails when exactly one
            // side is null or both are non-null but unequal, and two null texts fall through to
            // the color check.
            if (hashCode() != rhs.hashCode()) {
                return false;
            } else if (this.text == null && rhs.text != null || this.text != null && !this.text.equals(rhs.text)) {
                return false;
            } else if (this.color.equals(rhs.color)) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        // A null text contributes nothing to the hash, which stays consistent with equals treating
        // two null texts as equal.
        if (this.text != null) {
            return this.text.hashCode() + this.color.hashCode();
        } else {
            return this.color.hashCode();
        }
    }

    @Nullable
    public String getText() {
        return text;
    }

    public static class Builder {
        @Nullable private String text;
        @Nullable private String color;

        public Builder text(@Nullable String text) {
            this.text = text;
            return this;
        }

        public Builder color(@Nullable String color) {
            this.color = color;
            return this;
        }

        /**
         * An empty or null text is accepted here; only color is required.
         */
        public TextModel build() {
            if (TextUtils.isEmpty(color))
                throw new IllegalArgumentException("Text model must have a color");
            return new TextModel(text, color);
        }
    }

    @Nullable
    private final String text;
    @NonNull
    private final String color;

    private TextModel(@Nullable String text, @NonNull String color) {
        this.text = text;
        this.color = color;
    }
}
