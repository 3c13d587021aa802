/*
 * Checked syntax error carrying a message with the reader's current path.
 */
package json;

import androidx.annotation.Nullable;

import java.io.IOException;

final class JsonSyntaxException extends IOException {
    JsonSyntaxException(@Nullable String message) {
        super(message);
    }
}
