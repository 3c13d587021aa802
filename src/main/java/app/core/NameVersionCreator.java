/*
 * Rebuilds a NameVersion from a parcel by reading numbered fields while the data position is below
 * the value from uqc.age_2.du. Field 1 fills the name, field 2 the int version and field 3 the
 * long version; other numbers go to uqc.age_2.vvy.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class NameVersionCreator implements Parcelable.Creator<NameVersion> {
  @Override
  public final NameVersion createFromParcel(Parcel parcel) {
    String name = null;
    int intVersion = 0;
    // Starting at -1 lets a parcel without field 3 fall back to the int in getVersion(); with
    // neither field the version is 0.
    long longVersion = -1;
    int objectHeader = uqc.age_2.du(parcel);
    while (parcel.dataPosition() < objectHeader) {
      int fieldHeader = uqc.age_2.yoj(parcel);
      switch (uqc.age_2.dvq(fieldHeader)) {
        case 1:
          name = uqc.age_2.ykz(parcel, fieldHeader);
          break;
        case 2:
          intVersion = uqc.age_2.cwz(parcel, fieldHeader);
          break;
        case 3:
          longVersion = uqc.age_2.npd(parcel, fieldHeader);
          break;
        default:
          uqc.age_2.vvy(parcel, fieldHeader);
          break;
      }
    }
    uqc.age_2.dln(parcel, objectHeader);
    return new NameVersion(name, intVersion, longVersion);
  }

  @Override
  public final NameVersion[] newArray(int i) {
    return new NameVersion[i];
  }
}
