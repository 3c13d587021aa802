package app.core;

import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * An IntentException that also stores an integer code.
 */
public class IntentFailure extends IntentException {
  private final int code;

  public IntentFailure(int i, @NonNull String str, @NonNull Intent intent) {
    super(str, intent);
    this.code = i;
  }
}
