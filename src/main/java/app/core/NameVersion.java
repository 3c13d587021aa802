/*
 * Holds a name with a version stored either as a legacy int or as a long; getVersion() resolves
 * them, with a long of -1 meaning the int applies. Equality, hashing and toString all use the name
 * and the resolved version, so objects built in different ways match when they resolve alike.
 * writeToParcel and NameVersionCreator share field numbers 1, 2 and 3 for name, int and version.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import auth.account.internal.ObjectUtils;

public class NameVersion extends uqc.lhm_2 {
  @NonNull
  public static final Parcelable.Creator<NameVersion> CREATOR = new NameVersionCreator();
  private final String name;
  @Deprecated
  private final int intVersion;
  private final long longVersion;

  @Override
  public final boolean equals(@Nullable Object obj) {
    if (obj instanceof NameVersion) {
      NameVersion nameVersion = (NameVersion) obj;
      // Names match when both are equal or both null; the raw int is not compared, only
      // getVersion().
      if (((getName() != null && getName().equals(nameVersion.getName())) || (getName() == null && nameVersion.getName()
          == null))
          && getVersion() == nameVersion.getVersion()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    return ObjectUtils.hash(getName(), getVersion());
  }

  @Override
  @NonNull
  public final String toString() {
    ObjectUtils.ToStringHelper toStringHelper = ObjectUtils.toStringHelper(this);
    toStringHelper.add("name", getName());
    toStringHelper.add("version", getVersion());
    return toStringHelper.toString();
  }

  @Override
  public final void writeToParcel(@NonNull Parcel parcel, int i) {
    int beginObjectHeader = uqc.nak_2.lhm(parcel);
    uqc.nak_2.dle(parcel, 1, getName(), false);
    uqc.nak_2.crs(parcel, 2, this.intVersion);
    // Field 3 carries the resolved version, so ("a", 7, -1) reads back with long 7 and stays
    // equal.
    uqc.nak_2.dln(parcel, 3, getVersion());
    uqc.nak_2.age(parcel, beginObjectHeader);
  }

  public NameVersion(@NonNull String str, int i, long j) {
    this.name = str;
    this.intVersion = i;
    this.longVersion = j;
  }

  public NameVersion(@NonNull String str, long j) {
    this.name = str;
    this.longVersion = j;
    this.intVersion = -1;
  }

  @NonNull
  public String getName() {
    return this.name;
  }

  /**
   * ("a", 3, -1) gives 3 and ("a", 3, 9) gives 9; the two-argument constructor sets the int to -1.
   */
  public long getVersion() {
    long j = this.longVersion;
    return j == -1 ? (long) this.intVersion : j;
  }
}
