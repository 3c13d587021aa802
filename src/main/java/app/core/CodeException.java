/*
 * Checked exception that carries only an integer code in a public field.
 */
package app.core;

public final class CodeException extends Exception {
  public final int code;

  public CodeException(int code) {
    this.code = code;
  }
}
