package com.obsato.letspray.config.prayer;

import android.content.res.Resources;
import android.support.annotation.StringRes;

import com.obsato.letspray.R;

import java.util.Calendar;
import java.util.Date;

/**
 * The six times of one day (Fajr, sunrise, Dhuhr, Asr, Maghrib, Isha) from the sun's position,
 * posted on the EventBus by PrayerService. Times are wall-clock times of the given zone.
 */
public class PrayerTimes {

    // Keep the order: the ordinal is the radio button index on the invitation screen.
    public enum PRAY {
        FAJR, DOHA, ZUHR, ASR, MAGHREEB, ISHA;

        public String getName(Resources resources) {
            switch (this) {
                case FAJR:
                    return resources.getString(R.string.fajr);
                case DOHA:
                    return resources.getString(R.string.sunrise);
                case ZUHR:
                    return resources.getString(R.string.duhr);
                case ASR:
                    return resources.getString(R.string.asr);
                case MAGHREEB:
                    return resources.getString(R.string.maghreb);
                case ISHA:
                default:
                    return resources.getString(R.string.isha);
            }
        }
    }

    // Same order as R.array.mazhabTypes; the shadow factor of Asr.
    public enum Mazhab {
        PTC_MAZHAB_SHAFEI(1, R.string.mazhab_shafei), PTC_MAZHAB_HANAFI(2, R.string.mazhab_hanafi);

        final int shadow;
        final int textResId;

        Mazhab(int shadow, int textResId) {
            this.shadow = shadow;
            this.textResId = textResId;
        }

        public
        @StringRes
        int getTextResId() {
            return textResId;
        }
    }

    // Same order as R.array.calcTypes; twilight angles of Fajr and Isha (Isha 0: Maghrib + 90 min).
    public enum Way {
        PTC_WAY_EGYPT(19.5, 17.5, R.string.way_egypt),
        PTC_WAY_KARACHI(18, 18, R.string.way_karachi),
        PTC_WAY_ISNA(15, 15, R.string.way_isna),
        PTC_WAY_UMQURA(18.5, 0, R.string.way_umqura),
        PTC_WAY_MWL(18, 17, R.string.way_mwl);

        final double fajr;
        final double isha;
        final int textResId;

        Way(double fajr, double isha, int textResId) {
            this.fajr = fajr;
            this.isha = isha;
            this.textResId = textResId;
        }

        public
        @StringRes
        int getTextResId() {
            return textResId;
        }
    }

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final int day, month, year;
    private final double latitude, longitude, timeZone;
    private final Mazhab mazhab;
    private final Way way;
    private final Date[] times = new Date[6];

    /**
     * month is 1-based; timeZoneHours is the standard offset, summerTime adds one hour.
     */
    public PrayerTimes(int day, int month, int year, double latitude, double longitude,
                       double timeZoneHours, boolean summerTime, Mazhab mazhab, Way way) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.latitude = latitude;
        this.longitude = longitude;
        this.timeZone = timeZoneHours + (summerTime ? 1 : 0);
        this.mazhab = mazhab;
        this.way = way;
    }

    /**
     * Computes the day's times, in PRAY order.
     */
    public Date[] getData() {
        // Julian day at 0h UT of the date, shifted to local noon of the longitude.
        double jd = julianDay(year, month, day) - longitude / 360.0;
        double zuhr = noon(jd + 0.5);
        double asr = zuhr + hourAngle(jd + 13 / 24.0,
                -Math.toDegrees(Math.atan(1 / (mazhab.shadow + Math.tan(Math.toRadians(Math.abs(latitude - sun(jd + 13 / 24.0)[0])))))));
        double maghreb = zuhr + hourAngle(jd + 18 / 24.0, 0.833);
        double[] hours = {
                zuhr - hourAngle(jd + 5 / 24.0, way.fajr),
                zuhr - hourAngle(jd + 6 / 24.0, 0.833),
                zuhr, asr, maghreb,
                way.isha == 0 ? maghreb + 1.5 : zuhr + hourAngle(jd + 18 / 24.0, way.isha)};
        for (int i = 0; i < hours.length; i++) {
            // Set as a wall-clock time of the date, so a night change of daylight time moves nothing.
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month - 1, day, 0, 0, (int) Math.round(hours[i] * 3600));
            times[i] = calendar.getTime();
        }
        return times;
    }

    public Date getDate(PRAY pray) {
        return times[pray.ordinal()];
    }

    /**
     * The time of the prayer after pray; after Isha that is Fajr's time.
     */
    public Date getNextDate(PRAY pray) {
        return times[(pray.ordinal() + 1) % times.length];
    }

    public PRAY getNextPray() {
        int i = nextIndex();
        return PRAY.values()[i % times.length];
    }

    /**
     * After Isha this is tomorrow's Fajr.
     */
    public Date getNextDate() {
        int i = nextIndex();
        return i < times.length ? times[i] : new Date(times[0].getTime() + DAY);
    }

    public PRAY getLastPray() {
        int i = nextIndex() - 1;
        return PRAY.values()[i < 0 ? times.length - 1 : i];
    }

    /**
     * Before Fajr this is yesterday's Isha.
     */
    public Date getLastDate() {
        int i = nextIndex() - 1;
        return i >= 0 ? times[i] : new Date(times[times.length - 1].getTime() - DAY);
    }

    private int nextIndex() {
        long now = System.currentTimeMillis();
        int i = 0;
        while (i < times.length && times[i].getTime() <= now) i++;
        return i;
    }

    // Hours of local solar noon in the zone.
    private double noon(double jd) {
        return 12 + timeZone - longitude / 15 - sun(jd)[1];
    }

    // Hours from noon until the sun is the given angle below the horizon (negative: above).
    private double hourAngle(double jd, double angle) {
        double decl = Math.toRadians(sun(jd)[0]);
        double lat = Math.toRadians(latitude);
        double cos = (-Math.sin(Math.toRadians(angle)) - Math.sin(decl) * Math.sin(lat))
                / (Math.cos(decl) * Math.cos(lat));
        // Where the sun never reaches the angle, the time falls at solar midnight.
        return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos)))) / 15;
    }

    // Declination (degrees) and equation of time (hours) of the sun at Julian day jd.
    private static double[] sun(double jd) {
        double d = jd - 2451545.0;
        double g = Math.toRadians(357.529 + 0.98560028 * d);
        double q = 280.459 + 0.98564736 * d;
        double l = Math.toRadians(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double e = Math.toRadians(23.439 - 0.00000036 * d);
        double ra = Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15;
        double eqt = q / 15 - ra;
        eqt -= 24 * Math.floor(eqt / 24 + 0.5);
        return new double[]{Math.toDegrees(Math.asin(Math.sin(e) * Math.sin(l))), eqt};
    }

    // Julian day at 0h UT of a Gregorian date (month 1-based).
    private static double julianDay(int year, int month, int day) {
        if (month <= 2) {
            year--;
            month += 12;
        }
        int a = year / 100;
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + 2 - a + a / 4 - 1524.5;
    }
}
