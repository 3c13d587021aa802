/*
 * Rebuilds a ListItem from a SafeParcel object with nine numbered fields. Ids 1 to 3, 8 and 9 are
 * ints, 4 and 5 are longs, and 6 and 7 are strings. Ids may arrive in any order, unknown ids are
 * skipped, and the loop ends at the end position read from the header.
 */
package auth.account.internal;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.SafeParcelReader;

public final class ListItemCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.readHeaderEnd(parcel);
        String str = null;
        String str2 = null;
        long j = 0;
        long j2 = 0;
        int i = 0;
        int i2 = 0;
        int i3 = 0;
        int i4 = 0;
        // Id 9 defaults to -1 rather than 0, so a parcel without it yields -1 in the last
        // constructor argument. Every other missing field is 0 or null.
        int i5 = -1;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readFieldHeader = SafeParcelReader.readFieldHeader(parcel);
            switch (SafeParcelReader.getFieldId(readFieldHeader)) {
                case 1:
                    i = SafeParcelReader.readInt(parcel, readFieldHeader);
                    break;
                case 2:
                    i2 = SafeParcelReader.readInt(parcel, readFieldHeader);
                    break;
                case 3:
                    i3 = SafeParcelReader.readInt(parcel, readFieldHeader);
                    break;
                case 4:
                    j = SafeParcelReader.readLong(parcel, readFieldHeader);
                    break;
                case 5:
                    j2 = SafeParcelReader.readLong(parcel, readFieldHeader);
                    break;
                case 6:
                    str = SafeParcelReader.readString(parcel, readFieldHeader);
                    break;
                case 7:
                    str2 = SafeParcelReader.readString(parcel, readFieldHeader);
                    break;
                case 8:
                    i4 = SafeParcelReader.readInt(parcel, readFieldHeader);
                    break;
                case 9:
                    i5 = SafeParcelReader.readInt(parcel, readFieldHeader);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readFieldHeader);
                    break;
            }
        }
        SafeParcelReader.validateObjectEnd(parcel, validateObjectHeader);
        // Example: a parcel with only id 4 set to 500 gives ListItem(0, 0, 0, 500, 0, null, null,
        // 0, -1).
        return new ListItem(i, i2, i3, j, j2, str, str2, i4, i5);
    }

    @Override
    public final Object[] newArray(int size) {
        // Array for Parcelable.Creator; its entries start null.
        return new ListItem[size];
    }
}
