/*
 * Computes today's prayer times whenever a country-code broadcast arrives, then posts the result
 * on the EventBus. The receiver is registered for as long as the service exists. Each broadcast
 * stores the code, and getPrayer then loads the stored mazhab, way, summer-time flag and location.
 * If the mazhab or way is missing, it derives both from the country code. It builds PrayerTimes
 * for the HGDate day with the device's standard UTC offset and posts it. The mazhab and way are
 * static, so every caller sees the last values chosen.
 */
package com.obsato.letspray.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.obsato.letspray.R;
import com.obsato.letspray.config.PreferenceUtility;
import com.obsato.letspray.config.prayer.HGDate;
import com.obsato.letspray.config.prayer.PrayerTimes;
import com.google.android.gms.maps.model.LatLng;

import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class PrayerService extends Service {

    /**
     * Action of the broadcast that carries the country code in its "code" extra.
     */
    public final static String ACTION = "com.prayer.times";
    private PrayerTimes prayerTimes;

    /* Choose the Mazhab to use :
        PTC_MAZHAB_SHAFEI
        PTC_MAZHAB_HANAFI
    Default = PTC_MAZHAB_HANAFI
    */
    public static PrayerTimes.Mazhab mazhab = PrayerTimes.Mazhab.PTC_MAZHAB_HANAFI;

    /*   Choose the way to calculate the data :
            PTC_WAY_MWL         ( Muslim World League )
            PTC_WAY_ISNA        ( Islamic Society of North America )
            PTC_WAY_EGYPT       ( The Egyptian General Authority of Survey )
            PTC_WAY_KARACHI     ( University of Islamic Sciences, Karachi )
            PTC_WAY_UMQURA      ( Umm al-Qura University, Makkah )
    Default = PTC_WAY_MWL
*/
    public static PrayerTimes.Way way = PrayerTimes.Way.PTC_WAY_MWL;

    /**
     * Country-code lists, loaded from resources only when a mazhab or way still has to be chosen.
     */
    String[] shaf3iMazhabCountries;
    String[] egyptianWayCountries;
    String[] karachiWayCountries;
    String[] iSNAWayCountries;
    String[] Makkah_wayCountries;
    /**
     * Stored by each broadcast before getPrayer runs, and read only by initializeMazhabAndWay.
     */
    private String countryCode;

    /**
     * The zone's current standard offset in hours. The minutes are truncated by
     * integer division, then divided by 60.0: 19800000 ms gives 330 min, which gives 5.5.
     */
    public static double getOffset() {
        // getRawOffset leaves out daylight saving; summer time reaches PrayerTimes separately as
        // the summerDate flag.
        TimeZone tz = TimeZone.getDefault();
        return tz.getRawOffset() / 1000 / 60 / 60.0;
    }

    private HGDate hgDate;
    /**
     * Registered in onCreate and unregistered in onDestroy, so codes are handled only while the
     * service exists.
     */
    BroadcastReceiver codeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("PRAYER_TAG", "onReceive");
            PrayerService.this.countryCode = intent.getStringExtra("code");
            PrayerService.this.getPrayer();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("PRAYER_TAG", "onCreate");
        registerReceiver(codeReceiver, new IntentFilter(ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("PRAYER_TAG", "onDestroy");
        unregisterReceiver(codeReceiver);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private void getPrayer() {
        mazhab = PreferenceUtility.open(this).getDefaultMazhab();
        way = PreferenceUtility.open(this).getDefaultWay();
        // If either value is missing from preferences, the country lookup runs; it saves both
        // results, so later calls read them from preferences instead.
        if (mazhab == null || way == null) {
            initializeMazhabAndWay();
        }
        boolean summerDate = PreferenceUtility.open(this).isSummerDate();
        LatLng location = PreferenceUtility.open(this).getLocation();
        hgDate = new HGDate();
        // The day, month and year come from HGDate, followed by the stored coordinates, the offset
        // in hours, the summer flag and the chosen calculation settings.
        prayerTimes = new PrayerTimes(
                hgDate.getDay(),
                hgDate.getMonth(),
                hgDate.getYear(),
                location.latitude,
                location.longitude,
                getOffset(), summerDate, mazhab, way);

        prayerTimes.getData();

        // The object is posted only after getData has run on it; for a receiver registered without
        // a handler this happens on the main thread.
        sendPrayerEvent(prayerTimes);
    }

    private void sendPrayerEvent(PrayerTimes prayerTimes) {
        if (prayerTimes == null) {
            return;
        }
        // Subscribers receive the PrayerTimes object itself as the event type.
        EventBus.getDefault().post(prayerTimes);
    }

    private void initializeMazhabAndWay() {
        shaf3iMazhabCountries = getResources().getStringArray(R.array.shaf3i_mazhab_countries);
        egyptianWayCountries = getResources().getStringArray(R.array.Egyptian_way_countries);
        karachiWayCountries = getResources().getStringArray(R.array.Karachi_way_countries);
        iSNAWayCountries = getResources().getStringArray(R.array.ISNA_way_countries);
        Makkah_wayCountries = getResources().getStringArray(R.array.Makkah_way_countries);

        // Matching ignores case; a null country code matches nothing, so the defaults below apply.
        for (String shaf3i : shaf3iMazhabCountries) {
            if (shaf3i.equalsIgnoreCase(countryCode)) {
                mazhab = PrayerTimes.Mazhab.PTC_MAZHAB_SHAFEI;
                break;
            }
        }

        for (String egyption : egyptianWayCountries) {
            if (egyption.equalsIgnoreCase(countryCode)) {
                way = PrayerTimes.Way.PTC_WAY_EGYPT;
                break;
            }
        }

        // The Karachi, ISNA and Umm al-Qura lists are searched only while way is not MWL, and a
        // match in a later list replaces one from an earlier list, so Umm al-Qura wins over ISNA,
        // which wins over Karachi.
        if (way != PrayerTimes.Way.PTC_WAY_MWL) {
            for (String karachi : karachiWayCountries) {
                if (karachi.equalsIgnoreCase(countryCode)) {
                    way = PrayerTimes.Way.PTC_WAY_KARACHI;
                    break;
                }
            }
        }

        if (way != PrayerTimes.Way.PTC_WAY_MWL) {
            for (String isna : iSNAWayCountries) {
                if (isna.equalsIgnoreCase(countryCode)) {
                    way = PrayerTimes.Way.PTC_WAY_ISNA;
                    break;
                }
            }
        }

        if (way != PrayerTimes.Way.PTC_WAY_MWL) {
            for (String makkah : Makkah_wayCountries) {
                if (makkah.equalsIgnoreCase(countryCode)) {
                    way = PrayerTimes.Way.PTC_WAY_UMQURA;
                    break;
                }
            }
        }

        // No list matched: the documented defaults.
        if (mazhab == null) mazhab = PrayerTimes.Mazhab.PTC_MAZHAB_HANAFI;
        if (way == null) way = PrayerTimes.Way.PTC_WAY_MWL;
        // Saving both values keeps later getPrayer calls from repeating this lookup.
        PreferenceUtility.open(this).setDefaultMazhab(mazhab);
        PreferenceUtility.open(this).setDefaultWay(way);
    }
}
