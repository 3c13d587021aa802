/*
 * Looks up string resources by name in the package that owns a known library string resource,
 * returning null when that package has no string with the given name.
 */
package auth.account.internal;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.R;

public class SecurityType2 {
    private final String packageName;
    private final Resources resources;

    public SecurityType2(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        Resources resources = context.getResources();
        this.resources = resources;
        // The package name comes from a resource id rather than from the context's own package, so
        // names resolve against that resource's package.
        this.packageName = resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue);
    }

    @Nullable
    public String getStringByName(@NonNull String name) {
        int identifier = this.resources.getIdentifier(name, "string", this.packageName);
        // getIdentifier yields 0 when no string of that name exists.
        if (identifier == 0) {
            return null;
        }
        return this.resources.getString(identifier);
    }
}
