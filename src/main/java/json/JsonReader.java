/*
 * Defines the shared state and encoding helpers behind a pull-style JSON reader whose token
 * methods are left to subclasses, with of returning the UTF-8 implementation. Subclasses record
 * each array or object they enter through push, which grows three parallel arrays indexed by
 * depth. Those arrays feed getPath, so depth and syntax errors report where reading stopped. Names
 * pre-encodes candidate property names with the same escaping rules as writeQuotedString, so
 * selectName can match raw input bytes without decoding them.
 */
package json;

import java.io.Closeable;
import java.io.IOException;
import java.util.Arrays;

import app.io.Buffer;
import app.io.BufferedSink;
import app.io.BufferedSource;
import app.io.ByteString;
import app.io.Options;

/**
 * Base class for reading JSON.
 */
public abstract class JsonReader implements Closeable {
    /**
     * The nesting stack.
     */
    int stackSize;
    /**
     * scopes, pathNames and pathIndices are parallel arrays indexed by depth; only the first
     * stackSize entries are live, and push resizes all three together so they stay the same
     * length.
     */
    int[] scopes = new int[32];
    String[] pathNames = new String[32];
    int[] pathIndices = new int[32];

    boolean lenient;

    boolean failOnUnknown;

    /**
     * Escape sequences for the characters below 0x80 that must be escaped in a JSON string.
     */
    private static final String[] ESCAPES = new String[128];

    static {
        // Control characters 0x00 through 0x1f get a six-character unicode escape; for example
        // 0x01 becomes backslash-u0001.
        for (int i = 0; i <= 0x1f; i++) {
            ESCAPES[i] = String.format("\\u%04x", (int) i);
        }
        // These assignments run after the loop, so tab, backspace, newline, carriage return and
        // form feed replace their unicode escapes with the short two-character forms.
        ESCAPES['"']  = "\\\"";
        ESCAPES['\\'] = "\\\\";
        ESCAPES['\t'] = "\\t";
        ESCAPES['\b'] = "\\b";
        ESCAPES['\n'] = "\\n";
        ESCAPES['\r'] = "\\r";
        ESCAPES['\f'] = "\\f";
    }

    JsonReader() {
    }

    /**
     * Returns a new instance that reads UTF-8 encoded JSON from {@code source}.
     */
    public static JsonReader of(BufferedSource source) {
        return new JsonUtf8Reader(source);
    }

    public abstract void beginArray() throws IOException;

    public abstract void endArray() throws IOException;

    public abstract void beginObject() throws IOException;

    public abstract void endObject() throws IOException;

    public abstract boolean hasNext() throws IOException;

    public abstract Token peek() throws IOException;

    public abstract String nextName() throws IOException;

    public abstract int selectName(Names names) throws IOException;

    public abstract String nextString() throws IOException;

    public abstract boolean nextBoolean() throws IOException;

    public abstract void nextNull() throws IOException;

    public abstract double nextDouble() throws IOException;

    public abstract int nextInt() throws IOException;

    public abstract void skipValue() throws IOException;

    /**
     * Writes string as a double-quoted JSON literal, copying runs of characters that need no
     * escape in one writeUtf8 call each; for "a\"b" it writes the quote, a, the escaped quote, b,
     * then the closing quote.
     */
    private static void writeQuotedString(BufferedSink sink, String string) throws IOException {
        String[] replacements = ESCAPES;
        int last = 0;
        int length = string.length();
        sink.writeByte('"');
        for (int i = 0; i < length; i++) {
            char c = string.charAt(i);
            String replacement;
            // ASCII characters use the table, where a null entry means no escape; U+2028 and
            // U+2029 are escaped too, and all other non-ASCII characters pass through unchanged.
            if (c < 0x80) {
                replacement = replacements[c];
                if (replacement == null) continue;
            } else if (c == '\u2028') {
                replacement = "\\u2028";
            } else if (c == '\u2029') {
                replacement = "\\u2029";
            } else {
                continue;
            }
            // last marks the start of the pending unescaped run, which is flushed before each
            // replacement and once more after the loop.
            if (last < i) {
                sink.writeUtf8(string, last, i);
            }
            sink.writeUtf8(replacement);
            last = i + 1;
        }
        if (last < length) {
            sink.writeUtf8(string, last, length);
        }
        sink.writeByte('"');
    }

    public enum Token {

        BEGIN_ARRAY,

        END_ARRAY,

        BEGIN_OBJECT,

        END_OBJECT,

        NAME,

        STRING,

        NUMBER,

        BOOLEAN,

        NULL,

        END_DOCUMENT
    }

    /**
     * A set of strings to be chosen with {@link JsonReader#selectName}. This prepares
     * the encoded values of the strings so they can be read directly from the input source.
     */
    public static final class Names {
        final String[] strings;
        final Options options;

        private Names(String[] strings, Options options) {
            this.strings = strings;
            this.options = options;
        }

        /**
         * Each string's encoding ends with the closing quote, so a match covers the whole name and
         * not just a prefix of a longer one.
         */
        public static Names of(String... strings) {
            try {
                ByteString[] result = new ByteString[strings.length];
                Buffer buffer = new Buffer();
                for (int i = 0; i < strings.length; i++) {
                    JsonReader.writeQuotedString(buffer, strings[i]);
                    // Drop the opening quote; the rest stays as the encoded value.
                    buffer.readByte();
                    result[i] = buffer.readByteString();
                }
                // Cloning keeps later changes to the caller's array from shifting the strings that
                // match the option indices.
                return new Names(strings.clone(), Options.of(result));
            } catch (IOException e) {
                // An IOException here is treated as unreachable and rethrown as an error.
                throw new AssertionError(e);
            }
        }
    }

    public final String getPath() {
        return JsonPathFormatter.format(stackSize, scopes, pathNames, pathIndices);
    }

    final void push(int newTop) {
        // Capacity doubles from 32 to 64, 128 and 256; when a push finds 256 levels already full,
        // it throws instead of growing, so depth never exceeds 256.
        if (stackSize == scopes.length) {
            if (stackSize == 256) {
                throw new JsonDepthException("Nesting too deep at " + getPath());
            }
            scopes = Arrays.copyOf(scopes, scopes.length * 2);
            pathNames = Arrays.copyOf(pathNames, pathNames.length * 2);
            pathIndices = Arrays.copyOf(pathIndices, pathIndices.length * 2);
        }
        scopes[stackSize++] = newTop;
    }

    /** Throws a syntax exception with the given message and this reader's current path. */
    final JsonSyntaxException syntaxError(String message) throws JsonSyntaxException {
        throw new JsonSyntaxException(message + " at path " + getPath());
    }
}
