/*
 * Unchecked error raised by the reader's stack push when nesting exceeds 256 levels.
 */
package json;

import androidx.annotation.Nullable;

final class JsonDepthException extends RuntimeException {
    JsonDepthException(@Nullable String message) {
        super(message);
    }
}
