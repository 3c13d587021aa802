/*
 * Converts GetServiceRequest to and from the SafeParcel format. writeRequest emits each field
 * under a numeric id inside an object header. createFromParcel walks the ids back in whatever
 * order they arrive. Fields a parcel lacks keep their defaults and ids the reader does not know
 * are skipped, so both shorter and longer parcels parse. The ids in the two methods must match;
 * moving one silently routes a value into the wrong field.
 */
package auth.account.internal;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import app.core.NameVersion;
import safeparcel.SafeParcelReader;
import safeparcel.SafeParcelWriter;

public final class GetServiceRequestCreator implements Parcelable.Creator {
    static void writeRequest(GetServiceRequest getServiceRequest, Parcel parcel, int i) {
        // The returned position is handed to finishObjectHeader at the end to close the object.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        int i2 = getServiceRequest.version;
        SafeParcelWriter.writeInt(parcel, 1, i2);
        int i3 = getServiceRequest.serviceId;
        SafeParcelWriter.writeInt(parcel, 2, i3);
        int i4 = getServiceRequest.flags;
        SafeParcelWriter.writeInt(parcel, 3, i4);
        String str = getServiceRequest.packageName;
        SafeParcelWriter.writeString(parcel, 4, str, false);
        IBinder iBinder = getServiceRequest.serviceBinder;
        SafeParcelWriter.writeBinder(parcel, 5, iBinder, false);
        Scope[] scopeArr = getServiceRequest.scopes;
        SafeParcelWriter.writeTypedArray(parcel, 6, scopeArr, i, false);
        Bundle bundle = getServiceRequest.extras;
        SafeParcelWriter.writeBundle(parcel, 7, bundle, false);
        Account account = getServiceRequest.account;
        SafeParcelWriter.writeParcelable(parcel, 8, account, i, false);
        NameVersion[] nameVersionArr = getServiceRequest.features;
        // Id 9 is not used: the account is id 8 and the feature arrays start at id 10.
        SafeParcelWriter.writeTypedArray(parcel, 10, nameVersionArr, i, false);
        NameVersion[] nameVersionArr2 = getServiceRequest.extraFeatures;
        SafeParcelWriter.writeTypedArray(parcel, 11, nameVersionArr2, i, false);
        boolean z = getServiceRequest.allowDelegation;
        SafeParcelWriter.writeBoolean(parcel, 12, z);
        int i5 = getServiceRequest.requestMode;
        SafeParcelWriter.writeInt(parcel, 13, i5);
        boolean z2 = getServiceRequest.authorized;
        SafeParcelWriter.writeBoolean(parcel, 14, z2);
        // The tag is taken through getRequestTag rather than a field. It goes out as id 15 and
        // comes back as the last constructor argument.
        String requestTag = getServiceRequest.getRequestTag();
        SafeParcelWriter.writeString(parcel, 15, requestTag, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // readHeaderEnd yields the parcel position where this object ends, and the loop below
        // stops there.
        int validateObjectHeader = SafeParcelReader.readHeaderEnd(parcel);
        // Defaults for absent ids are DEFAULT_SCOPES for scopes, an empty Bundle for extras and
        // DEFAULT_FEATURES for both feature arrays. Numbers default to 0, booleans to false and
        // other references to null.
        Scope[] SCOPE_ARRAY = GetServiceRequest.DEFAULT_SCOPES;
        Bundle bundle = new Bundle();
        NameVersion[] featureArr = GetServiceRequest.DEFAULT_FEATURES;
        // extraFeatureArr starts as the same DEFAULT_FEATURES array, because it is assigned before
        // any field is read.
        NameVersion[] extraFeatureArr = featureArr;
        int i = 0;
        int serviceId = 0;
        int flags = 0;
        String str = null;
        IBinder binder = null;
        Account account = null;
        String str2 = null;
        boolean allowDelegation = false;
        int requestMode = 0;
        boolean authorized = false;
        // Example: a parcel holding only ids 2 and 4 sets just serviceId and packageName. It
        // leaves version 0, flags 0, scopes DEFAULT_SCOPES, an empty extras Bundle and a null
        // account.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readFieldHeader = SafeParcelReader.readFieldHeader(parcel);
            switch (SafeParcelReader.getFieldId(readFieldHeader)) {
                case 1:
                    i = SafeParcelReader.readInt(parcel, readFieldHeader);
                    break;
                case 2:
                    serviceId = SafeParcelReader.readInt(parcel, readFieldHeader);
                    break;
                case 3:
                    flags = SafeParcelReader.readInt(parcel, readFieldHeader);
                    break;
                case 4:
                    str = SafeParcelReader.readString(parcel, readFieldHeader);
                    break;
                case 5:
                    binder = SafeParcelReader.readBinder(parcel, readFieldHeader);
                    break;
                case 6:
                    SCOPE_ARRAY = SafeParcelReader.readTypedArray(parcel, readFieldHeader, Scope.CREATOR);
                    break;
                case 7:
                    bundle = SafeParcelReader.readBundle(parcel, readFieldHeader);
                    break;
                case 8:
                    account = SafeParcelReader.readParcelable(parcel, readFieldHeader, Account.CREATOR);
                    break;
                case 10:
                    featureArr = SafeParcelReader.readTypedArray(parcel, readFieldHeader, NameVersion.CREATOR);
                    break;
                case 11:
                    extraFeatureArr = SafeParcelReader.readTypedArray(parcel, readFieldHeader, NameVersion.CREATOR);
                    break;
                case 12:
                    allowDelegation = SafeParcelReader.readBoolean(parcel, readFieldHeader);
                    break;
                case 13:
                    requestMode = SafeParcelReader.readInt(parcel, readFieldHeader);
                    break;
                case 14:
                    authorized = SafeParcelReader.readBoolean(parcel, readFieldHeader);
                    break;
                case 15:
                    str2 = SafeParcelReader.readString(parcel, readFieldHeader);
                    break;
                default:
                    // Unknown ids, including 9, are stepped over so the next read stays aligned on
                    // a field header.
                    SafeParcelReader.skipUnknownField(parcel, readFieldHeader);
                    break;
            }
        }
        // Checks that the read position landed on the end reported by readHeaderEnd.
        SafeParcelReader.validateObjectEnd(parcel, validateObjectHeader);
        // The argument order here must follow the GetServiceRequest constructor, with version
        // first and the request tag last.
        return new GetServiceRequest(i, serviceId, flags, str, binder, SCOPE_ARRAY, bundle, account, featureArr, extraFeatureArr, allowDelegation, requestMode, authorized, str2);
    }

    @Override
    public final Object[] newArray(int size) {
        // Required by Parcelable.Creator for typed arrays; the elements start null.
        return new GetServiceRequest[size];
    }
}
