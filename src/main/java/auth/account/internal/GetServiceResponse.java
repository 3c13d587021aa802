/*
 * Parcelable reply carrying extras, feature descriptors, a version and an optional ServiceRequest.
 * writeToParcel stores them as SafeParcel ids 1 to 4, and CREATOR hands reading to
 * ConnectionResponseCreator.
 */
package auth.account.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import app.core.NameVersion;
import safeparcel.SafeParcelable;
import safeparcel.SafeParcelWriter;

public final class GetServiceResponse extends SafeParcelable {

    public static final Parcelable.Creator<GetServiceResponse> CREATOR = new ConnectionResponseCreator();

    Bundle extras;
    int version;
    NameVersion[] features;
    @Nullable ServiceRequest connectionInfo;

    /**
     * Leaves every field at its default, null or 0, until assigned.
     */
    public GetServiceResponse() {}

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);

        // Ids follow the field order: extras 1, features 2, version 3, connectionInfo 4.
        SafeParcelWriter.writeBundle(dest, 1, this.extras, false);
        SafeParcelWriter.writeTypedArray(dest, 2, this.features, flags, false);
        SafeParcelWriter.writeInt(dest, 3, this.version);
        SafeParcelWriter.writeParcelable(dest, 4, this.connectionInfo, flags, false);

        SafeParcelWriter.finishObjectHeader(dest, start);
    }

    /**
     * protocolVersion is stored as version and written out as id 3.
     */
    GetServiceResponse(Bundle extraArgs, NameVersion[] features, int protocolVersion, @Nullable ServiceRequest connectionInfo) {
        this.extras = extraArgs;
        this.features = features;
        this.version = protocolVersion;
        this.connectionInfo = connectionInfo;
    }
}
