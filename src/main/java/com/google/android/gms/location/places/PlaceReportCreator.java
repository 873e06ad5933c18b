package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * <p>Creator class for {@link PlaceReport}.</p>
 *
 */
public final class PlaceReportCreator implements Parcelable.Creator<PlaceReport> {
	/* (non-Javadoc)
	 * @see android.os.Parcelable.Creator#newArray(int)
	 */
	@Override
	public final PlaceReport[] newArray(int size) {
		return new PlaceReport[size];
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
	 */
	@Override
	public final PlaceReport createFromParcel(Parcel parcel) {
		String placeId = null;
		String tag = null;
		String source = null;
		int end = SafeParcelReader.validateObjectHeader(parcel);
		int versionCode = 0;
		// Fields are matched by id, not position; a missing field leaves its string null or
		// versionCode 0.
		while (parcel.dataPosition() < end) {
			int header = parcel.readInt();
			// the low 16 bits of the header hold the field id
			switch (0xffff & header) {
				case 1:
					versionCode = SafeParcelReader.readInt(parcel, header);
					break;
				case 2:
					placeId = SafeParcelReader.createString(parcel, header);
					break;
				case 3:
					tag = SafeParcelReader.createString(parcel, header);
					break;
				case 4:
					source = SafeParcelReader.createString(parcel, header);
					break;
				// Ids other than 1 to 4 are skipped, not stored.
				default:
					SafeParcelReader.skipUnknownField(parcel, header);
					break;
			}
		}
		SafeParcelReader.ensureAtEnd(parcel, end);
		return new PlaceReport(versionCode, placeId, tag, source);
	}
}
