/*
 * Immutable button description pairing a required TextModel with a required color string.
 * Instances are created only through Builder, whose build method rejects a null or empty color and
 * a missing text before calling the private constructor. Equality and hashing both use text and
 * color together.
 */
package ui.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ButtonModel {
    public static Builder builder() {
        return new Builder();
    }

    @NonNull
    public String color() {
        return color;
    }

    @Override
    public boolean equals(Object obj) {
        // A differing hashCode is checked first as a cheap rejection; matching hashes still
        // require equal text, compared via TextModel.equals, and an equal color.
        if (obj == this) {
            return true;
        } else if (!(obj instanceof ButtonModel)) {
            return false;
        } else {
            ButtonModel rhs = (ButtonModel) obj;

            if (hashCode() != rhs.hashCode()) {
                return false;
            } else if (!this.text.equals(rhs.text)) {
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
        // Sums the two hashes, so equal button models hash equally; different pairs can also
        // collide, which equals handles by comparing the fields.
        return this.text.hashCode() + this.color.hashCode();
    }

    @NonNull
    public TextModel getText() {
        return text;
    }

    public static class Builder {
        @Nullable private TextModel text;
        @Nullable private String color;

        public Builder text(@Nullable TextModel text) {
            this.text = text;
            return this;
        }

        public Builder color(@Nullable String color) {
            this.color = color;
            return this;
        }

        /**
         * Color is checked before text, so a builder missing both reports the color error.
         */
        public ButtonModel build() {
            if (TextUtils.isEmpty(color))
                throw new IllegalArgumentException("Button model must have a color");
            if (text == null)
                throw new IllegalArgumentException("Button model must have text");
            return new ButtonModel(text, color);
        }
    }

    @NonNull
    private final TextModel text;
    @NonNull
    private final String color;

    private ButtonModel(@NonNull TextModel text, @NonNull String color) {
        this.text = text;
        this.color = color;
    }
}
