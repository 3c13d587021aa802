package app.inflate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Creates views during inflation.
 */
public interface ViewCreator {
	
	/**
	 * Called when the view is being created.
	 *
	 * @param context  the context
	 * @param name     the new view name
	 * @param attrs    attribute set
	 *
	 * @return the view
	 */
	View createView(@NonNull Context context, String name, @NonNull AttributeSet attrs);
}
