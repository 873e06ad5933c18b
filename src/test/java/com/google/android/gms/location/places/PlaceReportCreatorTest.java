/*
 * Checks that PlaceReportCreator reads back the id and tag a PlaceReport wrote to a Parcel, gives
 * an equal report, and stops exactly at the end of the report.
 */
package com.google.android.gms.location.places;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaceReportCreatorTest {

    @Test
    public void readsBackAWrittenPlaceReport() {
        PlaceReport report = PlaceReport.create("place-42", "home");
        Parcel parcel = Parcel.obtain();
        report.writeToParcel(parcel, 0);
        parcel.writeInt(7); // a following value must stay unread
        // Rewinds so reading starts at the report's first byte.
        parcel.setDataPosition(0);

        PlaceReport read = new PlaceReportCreator().createFromParcel(parcel);

        assertEquals("place-42", read.getPlaceId());
        assertEquals("home", read.getTag());
        assertEquals(report, read);
        // Reading 7 here shows the creator consumed no bytes past the report.
        assertEquals(7, parcel.readInt());
        parcel.recycle();
    }
}
