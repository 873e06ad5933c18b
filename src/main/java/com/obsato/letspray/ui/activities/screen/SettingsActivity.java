/*
 * A settings screen that reads each stored preference through PreferenceUtility, shows it in one
 * row of the layout, and writes the user's change straight back to storage. Each handle...Layout
 * method paints its row from the stored value and also installs that row's click listener. Every
 * change handler saves first and then calls the same method again, so a row is always redrawn from
 * storage rather than from the widget. Choices come from single-choice dialogs, checkboxes or the
 * system ringtone picker, whose answers come back through onActivityResult keyed by request code.
 * A language change is reported to the calling screen through the activity result.
 */
package com.obsato.letspray.ui.activities.screen;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obsato.letspray.R;
import com.obsato.letspray.config.PreferenceUtility;
import com.obsato.letspray.config.Utility;
import com.obsato.letspray.config.prayer.PrayerTimes;

import java.io.File;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Extra key set to true in the result intent only when the user picks a language other than
     * the current one; the caller can read it on RESULT_OK.
     */
    public static final String LANGUAGE_CHANGED = "LANGUAGE_CHANGED";
    /**
     * These request codes let onActivityResult tell which of the three ringtone pickers answered,
     * so they must stay different from each other.
     */
    private static final int NOTIFICATION_TONE_REQUEST_CODE = 12;
    private static final int ALARM_TONE_REQUEST_CODE = 13;
    private static final int FAJR_ALARM_TONE_REQUEST_CODE = 14;

    /**
     * Opened in onCreate before any handle... call, because every row reads and writes through it.
     */
    PreferenceUtility preferenceUtility;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.language_layout)
    LinearLayout languageLayout;
    @BindView(R.id.language_text)
    AppCompatTextView languageText;
    @BindView(R.id.mazhab_layout)
    LinearLayout mazhabLayout;
    @BindView(R.id.mazhab_text)
    AppCompatTextView mazhabText;
    @BindView(R.id.way_layout)
    LinearLayout wayLayout;
    @BindView(R.id.way_text)
    AppCompatTextView wayText;
    @BindView(R.id.summer_time_layout)
    LinearLayout summerTimeLayout;
    @BindView(R.id.summer_time_checkbox)
    CheckBox summerTimeCheckbox;
    @BindView(R.id.enable_notifications_layout)
    LinearLayout notificationsLayout;
    @BindView(R.id.enable_notifications_checkbox)
    CheckBox notificationsCheckbox;
    @BindView(R.id.notifications_tone_layout)
    LinearLayout notificationsToneLayout;
    @BindView(R.id.notifications_tone_text)
    AppCompatTextView notificationsToneText;
    @BindView(R.id.enable_alarms_layout)
    LinearLayout alarmsLayout;
    @BindView(R.id.enable_alarms_checkbox)
    CheckBox alarmsCheckbox;
    @BindView(R.id.alarms_tone_layout)
    LinearLayout alarmsToneLayout;
    @BindView(R.id.alarms_tone_text)
    AppCompatTextView alarmsToneText;
    @BindView(R.id.enable_fajr_alarms_layout)
    LinearLayout fajrAlarmLayout;
    @BindView(R.id.enable_fajr_alarms_checkbox)
    CheckBox fajrAlarmCheckbox;
    @BindView(R.id.fajr_alarms_tone_layout)
    LinearLayout fajrToneLayout;
    @BindView(R.id.fajr_alarms_tone_text)
    AppCompatTextView fajrAlarmToneText;
    @BindView(R.id.time_before_alarm_layout)
    LinearLayout timeBeforeLayout;
    @BindView(R.id.time_before_alarm_text)
    AppCompatTextView timeBeforeAlarmText;

    /**
     * Cached copies of stored values: the dialogs use them for the preselected item and overwrite
     * them on a pick before saving.
     */
    private PrayerTimes.Mazhab mazhab;
    private PrayerTimes.Way way;
    private String defaultLanguage;
    private boolean isNotificationsEnable;
    private boolean isAlarmsEnable;
    private boolean isFajrAlarmEnable;
    private int beforeReminderInMinute;
    //dialogs
    private MaterialDialog languageDialog;
    /**
     * Dialog references are kept in fields so their own item callbacks can dismiss them.
     */
    private MaterialDialog mazhabDialog;
    private MaterialDialog wayDialog;
    private MaterialDialog beforeReminderDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Binding has to follow setContentView so the views exist, and precede the handle calls
        // below, which all touch the bound views.
        ButterKnife.bind(this);
        preferenceUtility = PreferenceUtility.open(this);
        toolbar.setTitle(R.string.title_activity_settings);
        // The navigation arrow closes the screen and runs any shared-element exit transition.
        toolbar.setNavigationOnClickListener(view -> {
            supportFinishAfterTransition();
        });


        // Init Layouts
        handleLanguageLayout();
        // Each call fills one row and attaches its listeners; the rows do not depend on each
        // other.
        handleMazhabLayout();
        handleWayLayout();
        handleSummerTimerLayout();
        handleNotificationsLayout();
        handleNotificationsToneLayout();
        handleAlarmsLayout();
        handleAlarmsToneLayout();
        handleFajrAlarmLayout();
        handleFajrAlarmToneLayout();
        handleBrforeAlarmLayout();
    }


    private void handleLanguageLayout() {
        defaultLanguage = preferenceUtility.getDefaultLanguage();
        // The comparison ignores case, so "AR" counts as Arabic. Any other stored value is written
        // back as "en", and the row shows English. The cached value is the one the row shows.
        boolean isArabic = defaultLanguage.toLowerCase().equals("ar");
        if (!isArabic) {// En by default
            preferenceUtility.setDefaultLanguage("en");
        }
        defaultLanguage = isArabic ? "ar" : "en";
        languageText.setText((defaultLanguage.toLowerCase().equals("ar") ? R.string.arabic : R.string.english));
        languageLayout.setOnClickListener(view -> openLanguageDialog());
    }

    private void openLanguageDialog() {
        languageDialog = new MaterialDialog.Builder(this)
                .title(R.string.choose_language)
                .choiceWidgetColor(Utility.getRadioTint(this))
                .items(R.array.languages)
                .itemsCallbackSingleChoice(defaultLanguage.toLowerCase().equals("ar") ? 0 : 1, (dialog, view, which, text) -> {

                    String checkedLang = defaultLanguage;
                    switch (which) {

                        case 0://ar
                            checkedLang = "ar";
                            break;

                        case 1://en
                            checkedLang = "en";
                            break;
                    }
                    // Only a real change sets RESULT_OK with the flag; picking the language
                    // already in use leaves the result as it was. Either way the preference is
                    // saved and the row redrawn.
                    if (!checkedLang.equals(defaultLanguage)) {// User Choose new Language
                        defaultLanguage = checkedLang;
                        Intent intent = new Intent();
                        intent.putExtra(LANGUAGE_CHANGED, true);
                        setResult(RESULT_OK, intent);
                    }
                    preferenceUtility.setDefaultLanguage(defaultLanguage);
                    handleLanguageLayout();
                    // The callback dismisses the dialog itself, so a single tap confirms the
                    // choice.
                    languageDialog.dismiss();
                    return false;
                }).show();
    }


    private void handleMazhabLayout() {
        mazhab = preferenceUtility.getDefaultMazhab();
        mazhabText.setText(mazhab.getTextResId());
        mazhabLayout.setOnClickListener(view -> openMazhabDialog());
    }

    private void openMazhabDialog() {
        // The preselected item is the enum ordinal, so R.array.mazhabTypes must list its entries
        // in the same order as PrayerTimes.Mazhab. An index outside 0..1 leaves mazhab unchanged,
        // and it is saved again as is.
        mazhabDialog = new MaterialDialog.Builder(this)
                .title(R.string.choose_pray_mazhab)
                .choiceWidgetColor(Utility.getRadioTint(this))
                .items(R.array.mazhabTypes)
                .itemsCallbackSingleChoice(mazhab.ordinal(), (dialog, view, which, text) -> {
                    switch (which) {
                        case 0:// Shafei
                            mazhab = PrayerTimes.Mazhab.PTC_MAZHAB_SHAFEI;
                            break;
                        case 1: // hanafi
                            mazhab = PrayerTimes.Mazhab.PTC_MAZHAB_HANAFI;
                            break;

                    }
                    preferenceUtility.setDefaultMazhab(mazhab);
                    handleMazhabLayout();
                    mazhabDialog.dismiss();

                    return false;
                }).show();
    }

    private void handleWayLayout() {
        way = preferenceUtility.getDefaultWay();
        wayText.setText(way.getTextResId());
        wayLayout.setOnClickListener(view -> openWayDialog());
    }

    private void openWayDialog() {
        // The same ordinal rule links R.array.calcTypes and PrayerTimes.Way. For example, index 3
        // selects PTC_WAY_UMQURA, so reordering either side shifts every choice.
        wayDialog = new MaterialDialog.Builder(this)
                .title(R.string.choose_pray_way)
                .choiceWidgetColor(Utility.getRadioTint(this))
                .items(R.array.calcTypes)
                .itemsCallbackSingleChoice(way.ordinal(), (dialog, view, which, text) -> {
                    switch (which) {
                        case 0: // Egypt
                            way = PrayerTimes.Way.PTC_WAY_EGYPT;
                            break;
                        case 1: // Karachi
                            way = PrayerTimes.Way.PTC_WAY_KARACHI;
                            break;
                        case 2: // ISNA
                            way = PrayerTimes.Way.PTC_WAY_ISNA;
                            break;
                        case 3: // Umm Al Qura
                            way = PrayerTimes.Way.PTC_WAY_UMQURA;
                            break;
                        case 4: // MWL
                            way = PrayerTimes.Way.PTC_WAY_MWL;
                            break;
                    }
                    preferenceUtility.setDefaultWay(way);
                    handleWayLayout();
                    wayDialog.dismiss();

                    return false;
                }).show();
    }

    private void handleSummerTimerLayout() {
        boolean isSummerTime = preferenceUtility.isSummerDate();
        summerTimeCheckbox.setChecked(isSummerTime);
        // Tapping anywhere on the row toggles the box, and the toggle fires the listener below.
        summerTimeLayout.setOnClickListener(view -> summerTimeCheckbox.toggle());
        summerTimeCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            preferenceUtility.setSummerDate(isChecked);
            // Re-running the method reloads the value just saved. setChecked with an unchanged
            // state does not notify the listener, so this does not loop; the listener is simply
            // replaced.
            handleSummerTimerLayout();
        });
    }

    private void handleNotificationsLayout() {
        isNotificationsEnable = preferenceUtility.isNotificationsEnable();
        notificationsCheckbox.setChecked(isNotificationsEnable);
        notificationsLayout.setOnClickListener(view -> notificationsCheckbox.toggle());
        notificationsCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            preferenceUtility.setNotificationsEnable(isChecked);
            handleNotificationsLayout();
        });

    }

    private void handleNotificationsToneLayout() {

        Uri defaultNotificationUri = preferenceUtility.getDefaultNotificationUri();
        // A URI without a last path segment leaves the text as it is in the layout. For an
        // existing file such as /sdcard/Tones/a.mp3 the name a.mp3 is shown. A content URI's path
        // is not a real file, so its last segment is shown instead.
        if (defaultNotificationUri != null && defaultNotificationUri.getLastPathSegment() != null) {
            File file = new File(defaultNotificationUri.getPath());
            notificationsToneText.setText(file.exists() ?
                    file.getName() : defaultNotificationUri.getLastPathSegment());
        }
        // The listener captures the URI read above. It is reinstalled after each new pick, so the
        // picker opens on the current tone.
        notificationsToneLayout.setOnClickListener(view -> {
            Intent ringtoneManagerIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            ringtoneManagerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                    RingtoneManager.TYPE_NOTIFICATION);
            ringtoneManagerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
                    "Select Tone");

            ringtoneManagerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, defaultNotificationUri);
            // The picked tone arrives in onActivityResult under NOTIFICATION_TONE_REQUEST_CODE.
            startActivityForResult(ringtoneManagerIntent, NOTIFICATION_TONE_REQUEST_CODE);

        });

    }


    private void handleAlarmsLayout() {
        isAlarmsEnable = preferenceUtility.isAlarmsEnable();
        alarmsCheckbox.setChecked(isAlarmsEnable);
        alarmsLayout.setOnClickListener(view -> alarmsCheckbox.toggle());
        alarmsCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            preferenceUtility.setAlarmsEnable(isChecked);
            handleAlarmsLayout();
        });

    }

    /**
     * Same flow as the notification tone row, but it lists alarm sounds and stores the pick under
     * the alarm key.
     */
    private void handleAlarmsToneLayout() {
        Uri defaultAlarmUri = preferenceUtility.getDefaultAlarmUri();
        if (defaultAlarmUri != null && defaultAlarmUri.getLastPathSegment() != null) {
            File file = new File(defaultAlarmUri.getPath());
            alarmsToneText.setText(file.exists() ?
                    file.getName() : defaultAlarmUri.getLastPathSegment());
        }
        alarmsToneLayout.setOnClickListener(view -> {

            Intent ringtoneManagerIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            ringtoneManagerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                    RingtoneManager.TYPE_ALARM);
            ringtoneManagerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
                    "Select Tone");
            ringtoneManagerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, defaultAlarmUri);
            startActivityForResult(ringtoneManagerIntent, ALARM_TONE_REQUEST_CODE);
        });
    }


    private void handleFajrAlarmLayout() {
        isFajrAlarmEnable = preferenceUtility.isFajrAlarmEnable();
        fajrAlarmCheckbox.setChecked(isFajrAlarmEnable);
        fajrAlarmLayout.setOnClickListener(view -> fajrAlarmCheckbox.toggle());
        fajrAlarmCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            preferenceUtility.setFajrAlarmEnable(isChecked);
            handleFajrAlarmLayout();
        });

    }

    /**
     * Lists alarm sounds like the general alarm row but stores its pick separately, through
     * FAJR_ALARM_TONE_REQUEST_CODE.
     */
    private void handleFajrAlarmToneLayout() {


        Uri defaultFajrAlarmUri = preferenceUtility.getDefaultFajrAlarmUri();
        if (defaultFajrAlarmUri != null && defaultFajrAlarmUri.getLastPathSegment() != null) {
            File file = new File(defaultFajrAlarmUri.getPath());
            fajrAlarmToneText.setText(file.exists() ?
                    file.getName() : defaultFajrAlarmUri.getLastPathSegment());
        }
        fajrToneLayout.setOnClickListener(view -> {
            Intent ringtoneManagerIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            ringtoneManagerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                    RingtoneManager.TYPE_ALARM);
            ringtoneManagerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
                    "Select Tone");
            ringtoneManagerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, defaultFajrAlarmUri);
            startActivityForResult(ringtoneManagerIntent, FAJR_ALARM_TONE_REQUEST_CODE);
        });
    }

    private void handleBrforeAlarmLayout() {
        // The stored minutes become both a label resource and a dialog position. A value other
        // than 10, 15, 30, 45 or 60 shows the 10-minute label and preselects item 0.
        beforeReminderInMinute = preferenceUtility.getDefaultBeforeReminderInMinute();
        timeBeforeAlarmText.setText(getTimeString(beforeReminderInMinute));
        timeBeforeLayout.setOnClickListener(view -> openBrforeAlarmDialog(getDefaultPosition(beforeReminderInMinute)));
    }

    private void openBrforeAlarmDialog(int defaultPosition) {
        beforeReminderDialog = new MaterialDialog.Builder(this)
                .title(R.string.choose_time_before_alarm)
                .choiceWidgetColor(Utility.getRadioTint(this))
                .items(R.array.reminder_count)
                .itemsCallbackSingleChoice(defaultPosition, (dialog, view, which, text) -> {

                    // The mapping from index to minutes must mirror getDefaultPosition: index 2
                    // gives 30, and getDefaultPosition(30) returns 2. An unexpected index keeps
                    // the previous value.
                    switch (which) {

                        case 0: //10
                            beforeReminderInMinute = 10;
                            break;
                        case 1: //15
                            beforeReminderInMinute = 15;
                            break;
                        case 2: //30
                            beforeReminderInMinute = 30;
                            break;
                        case 3: //45
                            beforeReminderInMinute = 45;
                            break;
                        case 4: //60
                            beforeReminderInMinute = 60;
                            break;

                    }
                    preferenceUtility.setDefaultBeforeReminderInMinute(beforeReminderInMinute);
                    handleBrforeAlarmLayout();
                    beforeReminderDialog.dismiss();
                    return false;
                }).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker is ignored; data is read only on RESULT_OK.
        if (resultCode == RESULT_OK) {
            Uri uri;
            switch (requestCode) {
                case NOTIFICATION_TONE_REQUEST_CODE:
                    uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    // A null picked URI leaves the stored tone and its label unchanged.
                    if (uri != null) {
                        preferenceUtility.setDefaultNotificationUri(uri);
                        handleNotificationsToneLayout();
                    }
                    break;
                case ALARM_TONE_REQUEST_CODE:
                    uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if (uri != null) {
                        preferenceUtility.setDefaultAlarmUri(uri);
                        handleAlarmsToneLayout();
                    }
                    break;
                case FAJR_ALARM_TONE_REQUEST_CODE:
                    uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if (uri != null) {
                        preferenceUtility.setDefaultFajrAlarmUri(uri);
                        handleFajrAlarmToneLayout();
                    }
                    break;
            }
        }
    }


    /**
     * Inverse of the switch in openBrforeAlarmDialog; unknown minutes fall back to the first item.
     */
    private int getDefaultPosition(int beforeReminderInMinute) {
        switch (beforeReminderInMinute) {
            case 10:
                return 0;
            case 15:
                return 1;
            case 30:
                return 2;
            case 45:
                return 3;
            case 60:
                return 4;
        }
        return 0;
    }

    /**
     * Returns a string resource id for setText(int), not text. Unknown minutes get the 10-minute
     * label, which matches the fallback position of 0.
     */
    private int getTimeString(int beforeReminderInMinute) {
        switch (beforeReminderInMinute) {
            case 10:
                return R.string.minute_10;
            case 15:
                return R.string.minute_15;
            case 30:
                return R.string.minute_30;
            case 45:
                return R.string.minute_45;
            case 60:
                return R.string.minute_60;
        }
        return R.string.minute_10;
    }


}
