/*
 * Stand-in for Google Play services' obfuscated parcel reader com.google.android.gms.internal.zzbcl (named only in
 * the release the project's places/zzl.java was taken from): each call goes to basement's public SafeParcelReader.
 */
package com.google.android.gms.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class zzbcl {
    private zzbcl() {
    }

    /** Reads the object header; returns the parcel position where the object ends. */
    public static int zzd(Parcel parcel) {
        return SafeParcelReader.validateObjectHeader(parcel);
    }

    public static int zzg(Parcel parcel, int header) {
        return SafeParcelReader.readInt(parcel, header);
    }

    public static String zzq(Parcel parcel, int header) {
        return SafeParcelReader.createString(parcel, header);
    }

    public static void zzb(Parcel parcel, int header) {
        SafeParcelReader.skipUnknownField(parcel, header);
    }

    public static void zzaf(Parcel parcel, int end) {
        SafeParcelReader.ensureAtEnd(parcel, end);
    }
}
