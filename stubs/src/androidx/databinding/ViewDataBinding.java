// Stand-in for androidx.databinding:databinding-runtime (not served by Maven Central): the base of
// the generated *BindingImpl classes. It finds the bound views from the layout's tags and ids and
// runs executeBindings() when a rebind is requested (on the next frame) or asked for directly; an
// observable it registers for tells it of changes through onFieldChange.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding implements ViewBinding {
    private static final Map<View, ViewDataBinding> BINDINGS = new WeakHashMap<>();

    protected final DataBindingComponent mBindingComponent;
    private final View mRoot;
    private boolean mPendingRebind;
    private LifecycleOwner mLifecycleOwner;
    private final Observable[] mObserved;
    private final Observable.OnPropertyChangedCallback[] mFieldListeners;
    private final Handler mUiThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * The library's rebind waits until the root is attached to a window; this one runs even on a
     * detached root.
     */
    private final Runnable mRebindRunnable = () -> {
        synchronized (this) {
            mPendingRebind = false;
        }
        executePendingBindings();
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mBindingComponent = (DataBindingComponent) bindingComponent;
        mRoot = root;
        mObserved = new Observable[localFieldCount];
        mFieldListeners = new Observable.OnPropertyChangedCallback[localFieldCount];
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, @Nullable Object value);

    protected abstract void executeBindings();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    @NonNull
    @Override
    public View getRoot() {
        return mRoot;
    }

    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    @Nullable
    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    public void executePendingBindings() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    /**
     * Posts to a main-thread Handler and ignores the lifecycle owner, where the library skips the
     * rebind until that owner is at least started and uses a Choreographer frame callback.
     */
    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        mUiThreadHandler.post(mRebindRunnable);
    }

    /** Listens to observable as local field localFieldId (none when null); true when it changed. */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        Observable old = mObserved[localFieldId];
        if (old == observable) {
            return false;
        }
        if (mFieldListeners[localFieldId] == null) {
            // The observable holds this callback strongly, whereas the library registers weak
            // listeners.
            mFieldListeners[localFieldId] = new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    if (onFieldChange(localFieldId, sender, propertyId)) {
                        requestRebind();
                    }
                }
            };
        }
        if (old != null) {
            old.removeOnPropertyChangedCallback(mFieldListeners[localFieldId]);
        }
        mObserved[localFieldId] = observable;
        if (observable != null) {
            observable.addOnPropertyChangedCallback(mFieldListeners[localFieldId]);
        }
        return true;
    }

    /**
     * Only forgets the root; the observables keep their callbacks, unlike the library, which
     * unregisters every local-field listener.
     */
    public void unbind() {
        BINDINGS.remove(mRoot);
    }

    protected void setRootTag(View view) {
        BINDINGS.put(view, this);
    }

    protected void setRootTag(View[] views) {
        for (View view : views) {
            BINDINGS.put(view, this);
        }
    }

    static ViewDataBinding getBinding(View view) {
        return view == null ? null : BINDINGS.get(view);
    }

    /**
     * The includes table and bindingComponent are ignored here; the library uses includes to make
     * a binding for each included layout, which this stub never does.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds);
        return bindings;
    }

    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View[] roots, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        for (View root : roots) {
            mapBindings(root, bindings, viewsWithIds);
        }
        return bindings;
    }

    /** A view tagged "layout/name_N" or "binding_N" goes to index N; others by their id. */
    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        int index = -1;
        Object tag = view.getTag();
        if (tag instanceof String) {
            String s = (String) tag;
            int underscore = s.lastIndexOf('_');
            if ((s.startsWith("layout") || s.startsWith("binding_")) && underscore > 0) {
                try {
                    index = Integer.parseInt(s.substring(underscore + 1));
                } catch (NumberFormatException ignored) {
                    index = -1;
                }
            }
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds);
            }
        }
    }

    protected static boolean safeUnbox(Boolean boxed) {
        return boxed != null && boxed;
    }

    protected static int safeUnbox(Integer boxed) {
        return boxed == null ? 0 : boxed;
    }

    protected static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }
}
