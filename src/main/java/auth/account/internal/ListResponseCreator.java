/*
 * Rebuilds a ListResponse from a SafeParcel-encoded Parcel. It reads field headers up to the end
 * position from the object header, takes field 1 as an int version and field 2 as a typed list of
 * ListItem, and skips any other id.
 */
package auth.account.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import safeparcel.SafeParcelReader;

public final class ListResponseCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int pos = SafeParcelReader.validateObjectHeader(parcel);
		// Fields absent from the parcel keep these defaults, so a parcel without field 2 gives a
		// null list.
		int version = 0;
		ArrayList items = null;

		while (parcel.dataPosition() < pos) {
			int header = SafeParcelReader.readHeader(parcel);
			switch (SafeParcelReader.getFieldId(header)) {
				case 1:
					version = SafeParcelReader.readInt(parcel, header);
					break;
				case 2:
					items = SafeParcelReader.createTypedList(parcel, header, ListItem.CREATOR);
					break;
				default:
					SafeParcelReader.skipUnknownField(parcel, header);
			}
		}

		SafeParcelReader.validateObjectEnd(parcel, pos);
		return new ListResponse(version, items);
	}

	@Override
	public final Object[] newArray(int size) {
		return new ListResponse[size];
	}
}
