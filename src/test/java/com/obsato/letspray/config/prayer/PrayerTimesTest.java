/*
 * Checks prayer-time calculation for fixed dates and coordinates against expected clock times, the
 * one-hour shift and the later Hanafi Asr, how next and last prayer wrap across midnight, and
 * Hijri/Gregorian conversion with month names under an Arabic locale. Times are compared as
 * minutes of the local day, with two minutes of tolerance.
 */
package com.obsato.letspray.config.prayer;

import static com.obsato.letspray.config.prayer.PrayerTimes.Mazhab.PTC_MAZHAB_HANAFI;
import static com.obsato.letspray.config.prayer.PrayerTimes.Mazhab.PTC_MAZHAB_SHAFEI;
import static com.obsato.letspray.config.prayer.PrayerTimes.PRAY.ASR;
import static com.obsato.letspray.config.prayer.PrayerTimes.PRAY.DOHA;
import static com.obsato.letspray.config.prayer.PrayerTimes.PRAY.FAJR;
import static com.obsato.letspray.config.prayer.PrayerTimes.PRAY.ISHA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PrayerTimesTest {

    /**
     * One day in milliseconds, used to move a prayer time to the neighbouring day.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Minutes since local midnight in the default time zone; for example, 15:42 gives 15*60+42 =
     * 942.
     */
    private static int minutes(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    /**
     * Expected values are hhmm integers in prayer-index order, and a negative one skips its slot;
     * 1542 becomes 942 minutes and passes if the computed time lies within 2 minutes of it.
     */
    private static void assertTimes(Date[] times, int... hhmm) {
        for (int i = 0; i < hhmm.length; i++) {
            if (hhmm[i] < 0) continue;
            int expected = hhmm[i] / 100 * 60 + hhmm[i] % 100;
            assertTrue("prayer " + i + " at " + minutes(times[i]), Math.abs(minutes(times[i]) - expected) <= 2);
        }
    }

    @Test
    public void computesTheReferenceFiguresAsrBySchoolAndSummerTime() {
        // The six expected times match the six entries of getData() in order; the arguments are
        // day, month, year, latitude, longitude, hour offset, the boolean that the hanafi case
        // turns on, school and method.
        assertTimes(new PrayerTimes(21, 6, 2024, 21.4225, 39.8262, 3, false, PTC_MAZHAB_SHAFEI,
                PrayerTimes.Way.PTC_WAY_UMQURA).getData(), 411, 539, 1223, 1542, 1906, 2036);
        PrayerTimes cairo = new PrayerTimes(15, 1, 2024, 30.0444, 31.2357, 2, false, PTC_MAZHAB_SHAFEI,
                PrayerTimes.Way.PTC_WAY_EGYPT);
        // -1 skips the first slot, so Fajr is not checked for this method.
        assertTimes(cairo.getData(), -1, 652, 1204, 1457, 1717, 1838);
        PrayerTimes hanafi = new PrayerTimes(15, 1, 2024, 30.0444, 31.2357, 2, true, PTC_MAZHAB_HANAFI,
                PrayerTimes.Way.PTC_WAY_EGYPT);
        // Computes the times before getDate is read, as assertTimes did for the cairo instance.
        hanafi.getData();
        // The same day and place with the boolean on puts Fajr exactly one hour later.
        assertEquals(minutes(cairo.getDate(FAJR)) + 60, minutes(hanafi.getDate(FAJR)));
        // Even with that hour taken off, Hanafi Asr must come more than 30 minutes after the
        // Shafei Asr.
        assertTrue(minutes(hanafi.getDate(ASR)) - 60 > minutes(cairo.getDate(ASR)) + 30);
    }

    @Test
    public void nextAndLastWrapAroundMidnight() {
        // Uses the real current date, so every time of yesterday's instance is already past and
        // every time of tomorrow's is still ahead.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        PrayerTimes yesterday = new PrayerTimes(day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.YEAR), 21.4225, 39.8262, 3, false, PTC_MAZHAB_SHAFEI, PrayerTimes.Way.PTC_WAY_MWL);
        Date[] y = yesterday.getData();
        // For a day that is over, the last prayer is its Isha and the next is its Fajr moved one
        // day on.
        assertEquals(ISHA, yesterday.getLastPray());
        assertEquals(y[5], yesterday.getLastDate());
        assertEquals(FAJR, yesterday.getNextPray());
        assertEquals(y[0].getTime() + DAY, yesterday.getNextDate().getTime());
        // getNextDate(p) gives the prayer after p on the same day: after Isha the unshifted Fajr,
        // after Fajr the Doha time.
        assertEquals(y[0], yesterday.getNextDate(ISHA));
        assertEquals(yesterday.getDate(DOHA), yesterday.getNextDate(FAJR));

        day.add(Calendar.DAY_OF_MONTH, 2);
        PrayerTimes tomorrow = new PrayerTimes(day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.YEAR), 21.4225, 39.8262, 3, false, PTC_MAZHAB_SHAFEI, PrayerTimes.Way.PTC_WAY_MWL);
        Date[] t = tomorrow.getData();
        assertEquals(FAJR, tomorrow.getNextPray());
        assertEquals(t[0], tomorrow.getNextDate());
        assertEquals(ISHA, tomorrow.getLastPray());
        // For a day still ahead, the last prayer is its Isha moved one day back.
        assertEquals(t[5].getTime() - DAY, tomorrow.getLastDate().getTime());
    }

    @Test
    @Config(qualifiers = "ar")
    public void hgDateRoundTripsAndMonthsAreNamedInTheAppLanguage() {
        // Each row holds a Gregorian year, month and day, then the expected Hijri day, month and
        // year.
        int[][] dates = {{2024, 3, 11, 1, 9, 1445}, {2023, 7, 19, 1, 1, 1445}};
        for (int[] d : dates) {
            HGDate date = new HGDate();
            date.setGregorian(d[0], d[1], d[2]);
            // The conversion changes the same object, so the getters return Hijri fields until
            // toGregorian turns them back.
            date.toHigri();
            assertEquals(d[3] + "/" + d[4] + "/" + d[5], date.getDay() + "/" + date.getMonth() + "/" + date.getYear());
            date.toGregorian();
            assertEquals(d[2] + "/" + d[1] + "/" + d[0], date.getDay() + "/" + date.getMonth() + "/" + date.getYear());
        }
        // Month indexes start at 0 here: 8 names the ninth Hijri month and 2 the third Gregorian
        // month, both in Arabic because of the ar qualifier.
        assertEquals("رمضان", Dates.islamicMonthName(RuntimeEnvironment.getApplication(), 8));
        assertEquals("مارس", Dates.gregorianMonthName(RuntimeEnvironment.getApplication(), 2));
    }
}
