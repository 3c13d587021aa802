// Stand-in for skin-support-appcompat's delegate (skin.support:skin-support-appcompat, not served):
// one AppCompat delegate per activity, kept for the activity's life. The skin library's own view
// inflater is not stood in, so views are made as AppCompat makes them; the app's skinnable widgets
// are named in its layouts.
package androidx.appcompat.app;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class SkinAppCompatDelegateImpl extends AppCompatDelegateImpl {
    private static final Map<Activity, WeakReference<AppCompatDelegate>> sDelegateMap = new WeakHashMap<>();

    private SkinAppCompatDelegateImpl(Activity activity, AppCompatCallback callback) {
        super(activity, callback);
    }

    public static AppCompatDelegate get(Activity activity, AppCompatCallback callback) {
        WeakReference<AppCompatDelegate> ref = sDelegateMap.get(activity);
        AppCompatDelegate delegate = ref == null ? null : ref.get();
        if (delegate == null) {
            delegate = new SkinAppCompatDelegateImpl(activity, callback);
            sDelegateMap.put(activity, new WeakReference<>(delegate));
        }
        return delegate;
    }
}
