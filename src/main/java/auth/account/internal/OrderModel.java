/*
 * Rebuilds a ConnectionResponse from a safe-parcel encoded parcel. Tagged fields are read up to
 * the object's end position, each known id fills one local, and the collected values go to the
 * constructor. As a Parcelable.Creator it also allocates ConnectionResponse arrays.
 */
package auth.account.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.core.NameVersion;
import safeparcel.ParcelFieldReader;

public final class OrderModel implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelFieldReader.validateObjectHeader(parcel);
        Bundle bundle = null;
        GetServiceRequest getServiceRequest = null;
        NameVersion[] nameVersions = null;
        // Fields missing from the parcel stay null, or 0 for field 3.
        int value3 = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelFieldReader.readHeader(parcel);
            int fieldId = ParcelFieldReader.getFieldId(header);
            if (fieldId == 1) {
                bundle = ParcelFieldReader.createBundle(parcel, header);
            } else if (fieldId == 2) {
                nameVersions = ParcelFieldReader.createTypedArray(parcel, header, NameVersion.CREATOR);
            } else if (fieldId == 3) {
                value3 = ParcelFieldReader.readInt(parcel, header);
            } else if (fieldId != 4) {
                ParcelFieldReader.skipUnknownField(parcel, header);
            } else {
                getServiceRequest = ParcelFieldReader.createParcelable(parcel, header, GetServiceRequest.CREATOR);
            }
        }
        ParcelFieldReader.ensureAtEnd(parcel, end);
        // The constructor arguments follow field-id order, 1 through 4.
        return new ConnectionResponse(bundle, nameVersions, value3, getServiceRequest);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new ConnectionResponse[size];
    }
}
