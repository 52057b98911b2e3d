// Stand-in for the Google Play services parcel creator of zzf: the version code and the four
// values, written with plain Parcel calls and read back in the same order.
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

public final class PlaceRequestCreator implements Parcelable.Creator<zzf> {
    static void writeToParcel(zzf request, Parcel parcel, int flags) {
        parcel.writeInt(request.versionCode);
        // Only whether a filter is present is written. Reading back builds a fresh PlaceFilter,
        // and the stub's PlaceFilter equals any other.
        parcel.writeInt(request.getFilter() == null ? 0 : 1);
        parcel.writeLong(request.getInterval());
        parcel.writeInt(request.getPriority());
        parcel.writeLong(request.getExpireAt());
    }

    @Override
    public zzf createFromParcel(Parcel parcel) {
        int versionCode = parcel.readInt();
        PlaceFilter filter = parcel.readInt() == 0 ? null : new PlaceFilter();
        return new zzf(versionCode, filter, parcel.readLong(), parcel.readInt(), parcel.readLong());
    }

    @Override
    public zzf[] newArray(int size) {
        return new zzf[size];
    }
}
