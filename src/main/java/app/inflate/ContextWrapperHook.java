package app.inflate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Supplies the context a view is inflated with.
 */
public interface ContextWrapperHook {
	
	/**
	 * Returns the context to inflate the view with.
	 *
	 * @param context the base context
	 * @param view the view
	 * @param attrs the view attrs
	 * @return the context to use
	 */
    Context wrapContext(Context context, View view, AttributeSet attrs);
}
