/*
 * An IntentException that also stores an integer code beside its message and Intent.
 */
package app.core;

import android.content.Intent;

import androidx.annotation.NonNull;

public class IntentFailure extends IntentException {
  private final int code;

  public IntentFailure(int code, @NonNull String message, @NonNull Intent intent) {
    super(message, intent);
    this.code = code;
  }
}
