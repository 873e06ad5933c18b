/*
 * Persists app settings in one private SharedPreferences file and exposes a typed getter and
 * setter for each setting. open(Context) must be called first: it loads the file and an editor
 * into static fields shared by every instance, so later instances reuse them and later Contexts
 * are ignored. Each setter goes through putString, putInt or putBoolean, which commit at once.
 * Each getter supplies its own default when the key is absent. Enums are stored by constant name
 * and rebuilt with valueOf, and coordinates are stored as decimal strings.
 */
package com.obsato.letspray.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;

import com.obsato.letspray.api.GoogleApiSearchBase;
import com.obsato.letspray.config.prayer.PrayerTimes;
import com.obsato.letspray.ui.fragments.map.BaseMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

public class PreferenceUtility {
    /**
     * Name of the preferences file; changing it, or any key string below, leaves values already
     * saved under the old name unread.
     */
    private static final String SHARED_NAME = "Let's_Pray_shared";
    private static final String TAG_LAT = "TAG_LAT";
    private static final String TAG_LNG = "TAG_LNG";
    private static final String TAG_DEVICE_ID = "TAG_DEVICE_ID";
    private static final String TAG_CITY_NAME = "TAG_CITY_NAME";
    private static final String TAG_COUNTRY_NAME = "TAG_COUNTRY_NAME";
    /**
     * Values are saved under this string, which differs from the constant's name; keeping it
     * unchanged keeps existing stored country codes readable.
     */
    private static final String TAG_COUNTRY_CODE = "TAG_SELECTED_COUNTRY_NAME";
    private static final String TAG_SUMMER_DATE_SETTINGS = "TAG_SUMMER_DATE_SETTINGS";
    private static final String TAG_MAP_STYLE = "TAG_MAP_STYLE";
    private static final String TAG_TRAVEL_MODE = "TAG_TRAVEL_MODE";
    private static final String TAG_PHONE_PREFIX = "TAG_PHONE_PREFIX";
    private static final String TAG_DEFAULT_MAZHAB = "TAG_DEFAULT_MAZHAB";
    private static final String TAG_DEFAULT_WAY = "TAG_DEFAULT_WAY";
    private static final String TAG_NOTIFICATIONS_ENABLE = "TAG_NOTIFICATIONS_ENABLE";
    private static final String TAG_ALARMS_ENABLE = "TAG_ALARMS_ENABLE";
    private static final String TAG_NOTIFICATIONS_TONE = "TAG_NOTIFICATIONS_TONE";
    private static final String TAG_ALARM_TONE = "TAG_ALARM_TONE";
    private static final String TAG_FAJR_ALARM_TONE = "TAG_FAJR_ALARM_TONE";
    private static final String TAG_FAJR_ALARM_ENABLE = "TAG_FAJR_ALARM_ENABLE";
    private static final String TAG_DEFAULT_BEFORE_REMINDER_IN_MINUTE = "TAG_DEFAULT_BEFORE_REMINDER_IN_MINUTE";
    private static final String TAG_DEFAULT_LANGUAGE = "TAG_DEFAULT_LANGUAGE";

    /**
     * Set once by open and shared by every instance; a getter or setter called before open
     * dereferences null and throws NullPointerException.
     */
    private static SharedPreferences pref;
    private static SharedPreferences.Editor editor;

    /**
     * Reinitializes only while either static field is null, so the first Context given wins; the
     * returned instance holds no state of its own.
     */
    public static PreferenceUtility open(Context context) {
        if (pref == null || editor == null) {
            pref = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
            editor = pref.edit();
        }
        return new PreferenceUtility();
    }

    /**
     * commit writes to disk synchronously on the calling thread, so the value is persisted when
     * this returns, at the cost of disk I/O on that thread.
     */
    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public String getString(String key, String default_value) {
        return pref.getString(key, default_value);
    }

    public int getInt(String key, int default_value) {
        return pref.getInt(key, default_value);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean default_value) {
        return pref.getBoolean(key, default_value);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Removes every key in the file, including device id, location and all settings, so each
     * getter falls back to its default afterwards.
     */
    public void clearPref() {
        editor.clear();
        editor.commit();
    }

    /**
     * String.valueOf keeps the double's full text, e.g. latitude 41.0082 is stored as "41.0082"
     * and read back by getLocation.
     */
    public void addLocation(LatLng latLng) {
        putString(TAG_LAT, String.valueOf(latLng.latitude));
        putString(TAG_LNG, String.valueOf(latLng.longitude));
    }

    /**
     * With nothing saved both coordinates default to "0.0", giving LatLng(0.0, 0.0) rather than
     * null; a non-numeric stored string makes Double.valueOf throw NumberFormatException.
     */
    public LatLng getLocation() {
        return new LatLng(Double.valueOf(getString(TAG_LAT, "0.0")), Double.valueOf(getString(TAG_LNG, "0.0")));
    }

    public String getDeviceId() {
        return getString(TAG_DEVICE_ID, "");
    }

    public void setDeviceId(String value) {
        putString(TAG_DEVICE_ID, value);
    }

    public String getCityName() {
        return getString(TAG_CITY_NAME, "");
    }

    public void setCityName(String value) {
        putString(TAG_CITY_NAME, value);
    }

    public String getCountryName() {
        return getString(TAG_COUNTRY_NAME, "");
    }

    public void setCountryName(String value) {
        putString(TAG_COUNTRY_NAME, value);
    }

    public String getCountryCode() {
        return getString(TAG_COUNTRY_CODE, "");
    }

    public void setCountryCode(String value) {
        putString(TAG_COUNTRY_CODE, value);
    }

    public boolean isSummerDate() {
        return getBoolean(TAG_SUMMER_DATE_SETTINGS, false);
    }

    public void setSummerDate(boolean value) {
        putBoolean(TAG_SUMMER_DATE_SETTINGS, value);
    }

    /**
     * NORMAL is used when nothing is saved; valueOf throws IllegalArgumentException if the stored
     * name matches no current constant of the enum.
     */
    public BaseMap.MAP_STYLE getMapStyle() {
        return BaseMap.MAP_STYLE.valueOf(getString(TAG_MAP_STYLE, BaseMap.MAP_STYLE.NORMAL.name()));
    }

    public void setMapStyle(BaseMap.MAP_STYLE value) {
        putString(TAG_MAP_STYLE, value.name());
    }

    /**
     * Falls back to the driving constant when no mode has been saved.
     */
    public GoogleApiSearchBase.TravelModes getNavigationMode() {
        return GoogleApiSearchBase.TravelModes.valueOf(getString(TAG_TRAVEL_MODE, GoogleApiSearchBase.TravelModes.driving.name()));
    }

    public void setNavigationMode(GoogleApiSearchBase.TravelModes value) {
        putString(TAG_TRAVEL_MODE, value.name());
    }

    public int getPhonePrefix() {
        return getInt(TAG_PHONE_PREFIX, 0);
    }

    public void setPhonePrefix(int value) {
        putInt(TAG_PHONE_PREFIX, value);
    }

    /**
     * Returns null when no mazhab was ever saved, so callers must handle an unset choice; the key
     * is read once to test it and again to convert it.
     */
    public PrayerTimes.Mazhab getDefaultMazhab() {
        return getString(TAG_DEFAULT_MAZHAB, null) != null ? PrayerTimes.Mazhab.valueOf(getString(TAG_DEFAULT_MAZHAB, null))
                : null;
    }

    public void setDefaultMazhab(PrayerTimes.Mazhab value) {
        putString(TAG_DEFAULT_MAZHAB, value.name());
    }

    /**
     * Like getDefaultMazhab, null means no way has been chosen yet.
     */
    public PrayerTimes.Way getDefaultWay() {
        return getString(TAG_DEFAULT_WAY, null) != null ? PrayerTimes.Way.valueOf(getString(TAG_DEFAULT_WAY, null)) : null;
    }

    public void setDefaultWay(PrayerTimes.Way value) {
        putString(TAG_DEFAULT_WAY, value.name());
    }

    /**
     * Notifications count as enabled until the user turns them off.
     */
    public boolean isNotificationsEnable() {
        return getBoolean(TAG_NOTIFICATIONS_ENABLE, true);
    }

    public void setNotificationsEnable(boolean value) {
        putBoolean(TAG_NOTIFICATIONS_ENABLE, value);
    }

    /**
     * Without a saved tone, the system's current default notification sound is looked up at each
     * read; nothing is persisted until setDefaultNotificationUri is called.
     */
    public Uri getDefaultNotificationUri() {
        return Uri.parse(getString(TAG_NOTIFICATIONS_TONE, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString()));
    }

    public void setDefaultNotificationUri(Uri value) {
        putString(TAG_NOTIFICATIONS_TONE, value.toString());
    }
    public boolean isAlarmsEnable() {
        return getBoolean(TAG_ALARMS_ENABLE, true);
    }

    public void setAlarmsEnable(boolean value) {
        putBoolean(TAG_ALARMS_ENABLE, value);
    }
    public Uri getDefaultAlarmUri() {
        return Uri.parse(getString(TAG_ALARM_TONE, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString()));
    }

    public void setDefaultAlarmUri(Uri value) {
        putString(TAG_ALARM_TONE, value.toString());
    }
    public boolean isFajrAlarmEnable() {
        return getBoolean(TAG_FAJR_ALARM_ENABLE, true);
    }

    public void setFajrAlarmEnable(boolean value) {
        putBoolean(TAG_FAJR_ALARM_ENABLE, value);
    }
    /**
     * Falls back to the same system alarm tone as getDefaultAlarmUri but is kept under its own
     * key, so the Fajr tone can differ from the other alarms.
     */
    public Uri getDefaultFajrAlarmUri() {
        return Uri.parse(getString(TAG_FAJR_ALARM_TONE, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString()));
    }

    public void setDefaultFajrAlarmUri(Uri value) {
        putString(TAG_FAJR_ALARM_TONE, value.toString());
    }

    /**
     * Ten minutes when the user has never chosen a value.
     */
    public int getDefaultBeforeReminderInMinute() {
        return getInt(TAG_DEFAULT_BEFORE_REMINDER_IN_MINUTE, 10);
    }

    public void setDefaultBeforeReminderInMinute(int value) {
        putInt(TAG_DEFAULT_BEFORE_REMINDER_IN_MINUTE, value);
    }
    /**
     * Without a saved choice this follows the device locale's language code at each read, e.g.
     * "en", so it changes if the device language changes.
     */
    public String getDefaultLanguage() {
        return getString(TAG_DEFAULT_LANGUAGE, Locale.getDefault().getLanguage());
    }

    public void setDefaultLanguage(String language) {
        putString(TAG_DEFAULT_LANGUAGE, language);
    }
}
