/*
 * Checked exception that keeps a message together with an Android Intent.
 */
package app.core;

import android.content.Intent;

import androidx.annotation.NonNull;

public class IntentException extends Exception {
  private final Intent intent;

  public IntentException(@NonNull String message, @NonNull Intent intent) {
    super(message);
    this.intent = intent;
  }
}
