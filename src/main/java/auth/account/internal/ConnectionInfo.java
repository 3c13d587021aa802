/*
 * Holds an immutable version, two flags and two integer values and writes them to a Parcel as
 * SafeParcel fields 1 to 5 in constructor order. writeToParcel reads through the getters, which
 * are not final, so a subclass that overrides a getter changes what gets written.
 */
package auth.account.internal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import safeparcel.SafeParcelable;
import safeparcel.SafeParcelWriter;

public class ConnectionInfo extends SafeParcelable {
    @NonNull
    public static final Parcelable.Creator<ConnectionInfo> CREATOR = new StatusCreator();
    private final int version;
    private final boolean flagOne;
    private final boolean flagTwo;
    private final int valueOne;
    private final int valueTwo;

    @Override
    public final void writeToParcel(@NonNull Parcel dest, int flags) {
        // The value returned here marks where the header starts and must be handed to
        // finishObjectHeader after all five fields.
        int safeParcelSafeParcelizationBlock = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, getVersion());
        SafeParcelWriter.writeBoolean(dest, 2, isFlagOne());
        SafeParcelWriter.writeBoolean(dest, 3, isFlagTwo());
        SafeParcelWriter.writeInt(dest, 4, getValueOne());
        SafeParcelWriter.writeInt(dest, 5, getValueTwo());
        SafeParcelWriter.finishObjectHeader(dest, safeParcelSafeParcelizationBlock);
    }

    public ConnectionInfo(int version, boolean flagOne, boolean flagTwo, int valueOne, int valueTwo) {
        this.version = version;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
    }

    public int getValueOne() {
        return this.valueOne;
    }

    public int getVersion() {
        return this.version;
    }

    public int getValueTwo() {
        return this.valueTwo;
    }

    public boolean isFlagTwo() {
        return this.flagTwo;
    }

    public boolean isFlagOne() {
        return this.flagOne;
    }
}
