package app.inflate;

import android.view.LayoutInflater;

/**
 * Base for layout inflater factories.
 */
public abstract class BaseInflaterFactory implements LayoutInflater.Factory2 {
}
