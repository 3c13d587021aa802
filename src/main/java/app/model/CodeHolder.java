/*
 * Immutable wrapper that carries a single int code value.
 */
package app.model;

public class CodeHolder {
    public final int code;

    public CodeHolder(int code) {
        this.code = code;
    }
}
