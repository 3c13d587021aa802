/*
 * Rebuilds a GetServiceRequest from a parcel written in the safe-parcel field format. After
 * validating the object header, it reads tagged fields up to the object's recorded end position
 * and then constructs the request. When an id repeats, the last value read wins because each read
 * overwrites its local. As a Parcelable.Creator it also allocates typed GetServiceRequest arrays.
 */
package auth.account.internal;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelFieldReader;

public final class DropdownPopup implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // end is the absolute parcel position where this object's fields stop, and the loop below
        // reads only while the position is before it.
        int end = ParcelFieldReader.validateObjectHeader(parcel);
        // Fields missing from the parcel keep these defaults: null for the request and both
        // arrays, false for both flags, and 0 for field 5.
        int[] array6 = null;
        boolean flag3 = false;
        int[] array4 = null;
        ResolveAccountRequest resolveAccountRequest = null;
        boolean flag2 = false;
        int value5 = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelFieldReader.readHeader(parcel);
            switch (ParcelFieldReader.getFieldId(header)) {
                case 1:
                    resolveAccountRequest = ParcelFieldReader.createParcelable(parcel, header, ResolveAccountRequest.CREATOR);
                    break;
                case 2:
                    flag2 = ParcelFieldReader.readBoolean(parcel, header);
                    break;
                case 3:
                    flag3 = ParcelFieldReader.readBoolean(parcel, header);
                    break;
                case 4:
                    array4 = ParcelFieldReader.createIntArray(parcel, header);
                    break;
                case 5:
                    value5 = ParcelFieldReader.readInt(parcel, header);
                    break;
                case 6:
                    array6 = ParcelFieldReader.createIntArray(parcel, header);
                    break;
                default:
                    // Any id outside 1 to 6 is skipped by its encoded size, so a parcel carrying
                    // extra fields still decodes.
                    ParcelFieldReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Confirms that reading finished exactly at end before the result is built.
        ParcelFieldReader.ensureAtEnd(parcel, end);
        // The constructor arguments follow field-id order, 1 through 6.
        return new GetServiceRequest(resolveAccountRequest, flag2, flag3, array4, value5, array6);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new GetServiceRequest[size];
    }
}
