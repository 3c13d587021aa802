/*
 * An immutable SafeParcelable carrying connection info, two flags, two optional int arrays and a
 * version. writeToParcel writes them as fields 1 to 6 between an object header and its finish, and
 * CREATOR rebuilds instances from a parcel. The getters return the stored values directly, and
 * getFeature returns the connection info.
 */
package auth.account.internal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import safeparcel.SafeParcelable;
import safeparcel.SafeParcelWriter;

public class ServiceRequest extends SafeParcelable {
    @NonNull
    public static final Parcelable.Creator<ServiceRequest> CREATOR = new GetServiceRequestCreator2();
    private final ConnectionInfo connectionInfo;
    private final boolean primaryEnabled;
    private final boolean secondaryEnabled;
    @Nullable
    private final int[] primaryIds;
    private final int version;
    @Nullable
    private final int[] secondaryIds;

    @Override
    public final void writeToParcel(@NonNull Parcel out, int flags) {
        // The returned position must be handed to finishObjectHeader once every field has been
        // written.
        int complexity = SafeParcelWriter.beginObjectHeader(out);
        // Field ids 1 to 6 are the encoded format; renumbering one changes what a reader of the
        // parcel sees.
        SafeParcelWriter.writeParcelable(out, 1, connectionInfo, flags, false);
        SafeParcelWriter.writeBoolean(out, 2, isPrimaryEnabled());
        SafeParcelWriter.writeBoolean(out, 3, isSecondaryEnabled());
        SafeParcelWriter.writeIntArray(out, 4, this.getPrimaryIds(), false);
        SafeParcelWriter.writeInt(out, 5, getVersion());
        SafeParcelWriter.writeIntArray(out, 6, this.getSecondaryIds(), false);
        SafeParcelWriter.finishObjectHeader(out, complexity);
    }

    /**
     * The arrays are stored as given and returned by the getters unchanged, so changes by the
     * caller show through later.
     */
    public ServiceRequest(@NonNull ConnectionInfo connectionInfo, boolean primaryEnabled, boolean secondaryEnabled, @Nullable int[] primaryIds, int version, @Nullable int[] secondaryIds) {
        this.connectionInfo = connectionInfo;
        this.primaryEnabled = primaryEnabled;
        this.secondaryEnabled = secondaryEnabled;
        this.primaryIds = primaryIds;
        this.version = version;
        this.secondaryIds = secondaryIds;
    }

    public int getVersion() {
        return version;
    }

    public boolean isSecondaryEnabled() {
		return secondaryEnabled;
    }

    @NonNull
    public final ConnectionInfo getFeature() {
		return connectionInfo;
    }

    @Nullable
    public int[] getPrimaryIds() {
		return primaryIds;
    }

    public boolean isPrimaryEnabled() {
		return primaryEnabled;
    }

    @Nullable
    public int[] getSecondaryIds() {
		return secondaryIds;
    }
}
