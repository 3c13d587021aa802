package app.toast;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.yx.basic.utils.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * The context of a toast's view. On Android 7.1 the system adds the toast's window through the
 * window manager of this context's application context, with a token that may already be gone:
 * that window manager drops the toast then instead of letting BadTokenException end the app.
 */
public class Disposable extends ContextWrapper {

    public Disposable(Context base) {
        super(base);
    }

    /**
     * Gives the view this context (Android 7.1 only; other versions keep the view's own).
     */
    public static void attach(View view, Context context) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            return;
        }
        try {
            Field field = View.class.getDeclaredField("mContext");
            field.setAccessible(true);
            field.set(view, context);
        } catch (ReflectiveOperationException e) {
            Logger.e("Disposable", e);
        }
    }

    @Override
    public Context getApplicationContext() {
        return new ContextWrapper(getBaseContext().getApplicationContext()) {
            @Override
            public Object getSystemService(String name) {
                if (Context.WINDOW_SERVICE.equals(name)) {
                    return dropBadToken(getBaseContext().getSystemService(name));
                }
                return super.getSystemService(name);
            }
        };
    }

    /**
     * The window manager base, but a window whose token is gone is dropped instead of added.
     */
    private static Object dropBadToken(Object base) {
        return Proxy.newProxyInstance(WindowManager.class.getClassLoader(), new Class<?>[]{WindowManager.class},
                (proxy, method, args) -> {
                    try {
                        return method.invoke(base, args);
                    } catch (InvocationTargetException e) {
                        if (e.getCause() instanceof WindowManager.BadTokenException) {
                            Logger.e("Disposable", e.getCause());
                            return null;
                        }
                        throw e.getCause();
                    }
                });
    }
}
