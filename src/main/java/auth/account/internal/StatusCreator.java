/*
 * Reads a ResolveAccountRequest from a SafeParcel object. Id 1 is an int, ids 2 and 3 are
 * booleans, and ids 4 and 5 are ints. Each defaults to 0 or false when absent, and other ids are
 * skipped.
 */
package auth.account.internal;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.SafeParcelReader;

public final class StatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.readHeaderEnd(parcel);
        int i = 0;
        boolean z = false;
        boolean z2 = false;
        int i2 = 0;
        int i3 = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readFieldHeader = SafeParcelReader.readFieldHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(readFieldHeader);
            if (fieldId == 1) {
                i = SafeParcelReader.readInt(parcel, readFieldHeader);
            } else if (fieldId == 2) {
                z = SafeParcelReader.readBoolean(parcel, readFieldHeader);
            } else if (fieldId == 3) {
                z2 = SafeParcelReader.readBoolean(parcel, readFieldHeader);
            } else if (fieldId == 4) {
                i2 = SafeParcelReader.readInt(parcel, readFieldHeader);
            } else if (fieldId != 5) {
                SafeParcelReader.skipUnknownField(parcel, readFieldHeader);
            } else {
                i3 = SafeParcelReader.readInt(parcel, readFieldHeader);
            }
        }
        SafeParcelReader.validateObjectEnd(parcel, validateObjectHeader);
        // Example: a parcel with only id 3 set to true gives ResolveAccountRequest(0, false, true,
        // 0, 0).
        return new ResolveAccountRequest(i, z, z2, i2, i3);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ResolveAccountRequest[size];
    }
}
