package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.zzbcl;

/**
 * <p>Creator class for {@link PlaceReport}.</p>
 *
 */
public final class zzl implements Parcelable.Creator {
	/* (non-Javadoc)
	 * @see android.os.Parcelable.Creator#newArray(int)
	 */
	@Override
	public final Object[] newArray(int size) {
		return new PlaceReport[size];
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
	 */
	@Override
	public final Object createFromParcel(Parcel source) {
		String placeId = null;
		String tag = null;
		String source2 = null;
		int end = zzbcl.zzd(source);
		int versionCode = 0;
		// Fields are matched by id, not position; a missing field leaves its string null or
		// versionCode 0.
		while (source.dataPosition() < end) {
			int header = source.readInt();
			// the low 16 bits of the header hold the field id
			switch (0xffff & header) {
				case 1:
					versionCode = zzbcl.zzg(source, header);
					break;
				case 2:
					placeId = zzbcl.zzq(source, header);
					break;
				case 3:
					tag = zzbcl.zzq(source, header);
					break;
				case 4:
					source2 = zzbcl.zzq(source, header);
					break;
				// Ids other than 1 to 4 are passed to zzbcl.zzb, not stored.
				default:
					zzbcl.zzb(source, header);
					break;
			}
		}
		zzbcl.zzaf(source, end);
		return new PlaceReport(versionCode, placeId, tag, source2);
	}
}
