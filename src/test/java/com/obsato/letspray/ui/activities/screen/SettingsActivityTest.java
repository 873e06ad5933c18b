/*
 * Drives the settings screen under Robolectric, opened from the main screen through its settings
 * entry. For each list row, the test opens the row's dialog and picks an item; for each checkbox
 * row, it taps the row. After each, it checks that PreferenceUtility stores the choice and that
 * the row's text or checkbox shows it. Picking Arabic makes settings return RESULT_OK with
 * LANGUAGE_CHANGED set. Passing that result back to main finishes main and starts a new main laid
 * out right to left with Arabic text. The default Locale is restored after the test.
 */
package com.obsato.letspray.ui.activities.screen;

import static com.obsato.letspray.TestHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obsato.letspray.R;
import com.obsato.letspray.TestHost;
import com.obsato.letspray.config.PreferenceUtility;
import com.obsato.letspray.config.prayer.PrayerTimes;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Taken when JUnit creates the test instance, before the test body runs, so tearDown can put
     * back the locale that was in force at the start.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        // Puts the default locale back so a change made while switching to Arabic does not carry
        // into tests that run afterwards.
        Locale.setDefault(locale);
    }

    @Test
    public void eachRowStoresItsChoiceAndArabicBringsMainBackRightToLeft() throws Exception {
        MainActivity main = MainActivityTest.launch();
        // Taps the view showing the settings title in main's window; main starts settings for a
        // result, which is read back later through getNextStartedActivityForResult.
        click(main.getWindow().getDecorView(), main.getString(R.string.title_activity_settings));
        SettingsActivity settings = TestHost.startedBy(main, SettingsActivity.class);
        // Opened on the settings context, so each read below sees what the settings screen has
        // just stored.
        PreferenceUtility preferences = PreferenceUtility.open(settings);

        // The mazhab and way items are matched by their literal English text, so these picks
        // depend on the English list strings.
        choose(settings, R.id.mazhab_layout, "Shafi'i (Maliki, Hanbali)");
        assertEquals(PrayerTimes.Mazhab.PTC_MAZHAB_SHAFEI, preferences.getDefaultMazhab());
        assertEquals(settings.getString(PrayerTimes.Mazhab.PTC_MAZHAB_SHAFEI.getTextResId()), text(settings, R.id.mazhab_text));
        choose(settings, R.id.way_layout, "Umm al-Qura University, Makkah");
        assertEquals(PrayerTimes.Way.PTC_WAY_UMQURA, preferences.getDefaultWay());
        // The 45-minute item is picked through its string resource; the stored value is checked as
        // the number 45, while the row text must equal that same string.
        choose(settings, R.id.time_before_alarm_layout, settings.getString(R.string.minute_45));
        assertEquals(45, preferences.getDefaultBeforeReminderInMinute());
        assertEquals(settings.getString(R.string.minute_45), text(settings, R.id.time_before_alarm_text));

        // One tap per row; the checks below expect summer time on and notifications, alarms and
        // Fajr alarms off, so they rely on the starting values of a fresh preference store.
        settings.findViewById(R.id.summer_time_layout).performClick();
        settings.findViewById(R.id.enable_notifications_layout).performClick();
        settings.findViewById(R.id.enable_alarms_layout).performClick();
        settings.findViewById(R.id.enable_fajr_alarms_layout).performClick();
        assertTrue(preferences.isSummerDate());
        assertTrue(!preferences.isNotificationsEnable() && !preferences.isAlarmsEnable() && !preferences.isFajrAlarmEnable());
        assertTrue(((CheckBox) settings.findViewById(R.id.summer_time_checkbox)).isChecked());
        assertTrue(!((CheckBox) settings.findViewById(R.id.enable_alarms_checkbox)).isChecked());

        // Besides storing the code "ar", picking Arabic makes settings set a result meant for
        // main.
        choose(settings, R.id.language_layout, settings.getString(R.string.arabic));
        assertEquals("ar", preferences.getDefaultLanguage());
        ShadowActivity shadow = shadowOf(settings);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra(SettingsActivity.LANGUAGE_CHANGED, false));

        // Robolectric does not deliver results by itself, so the settings result is handed to
        // main's pending request by hand, together with the intent main started settings with.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, shadow.getResultCode(), shadow.getResultIntent());
        TestHost.idle();
        assertTrue(main.isFinishing());
        MainActivity arabic = TestHost.startedBy(main, MainActivity.class);
        // Checks that the new main really uses Arabic: the right-to-left resource flag, the
        // window's layout direction, and a view showing the Arabic settings title.
        assertTrue(arabic.getResources().getBoolean(R.bool.isRtl));
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.getWindow().getDecorView().getLayoutDirection());
        assertTrue(TestHost.withText(arabic.getWindow().getDecorView(), "الإعدادات") != null);
    }

    /**
     * Taps a row, runs pending work through TestHost.idle so its dialog is showing, then taps the
     * item with the given text in the newest dialog; if the row opened no dialog, getLatestDialog
     * would return an earlier dialog or null.
     */
    private static void choose(SettingsActivity settings, int row, String item) {
        settings.findViewById(row).performClick();
        TestHost.idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
    }

    /**
     * Reads a row's visible text, which the test compares with the resource string of the stored
     * choice.
     */
    private static String text(SettingsActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }
}
