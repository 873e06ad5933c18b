/*
 * Full-screen reminder that reads invitation details from intent extras, plays an alarm tone, and
 * shows the prayer title, an animated clock and a description with the mosque, time and reminder
 * lead time. onCreate must read the extras first, because handleViews uses isFajr to pick the tone
 * and inflateData uses the title, mosque and time. Swiping the button closes the screen after a
 * short delay, and onDestroy stops the tone and the ripple animation.
 */
package com.obsato.letspray.ui.activities.screen;

import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ebanx.swipebtn.SwipeButton;
import com.obsato.letspray.R;
import com.obsato.letspray.config.PreferenceUtility;
import com.skyfishjy.library.RippleBackground;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import rm.com.clocks.ClockImageView;

public class AlarmActivity extends AppCompatActivity {
    /**
     * Extra keys shared with the screens that schedule reminders, which put their values under
     * these names.
     */
    public static final String TAG_TITLE = "TAG_TITLE";
    public static final String TAG_MOSQUE = "TAG_MOSQUE";
    public static final String TAG_TIME = "TAG_TIME";
    public static final String TAG_INVITATION_ID = "TAG_INVITATION_ID";
    public static final String TAG_IS_FAJR = "TAG_IS_FAJR";
    @BindView(R.id.title)
    AppCompatTextView title;
    @BindView(R.id.desc)
    AppCompatTextView desc;
    @BindView(R.id.clockView)
    ClockImageView clock;
    @BindView(R.id.swipe_btn)
    SwipeButton swipeButton;
    @BindView(R.id.ripple)
    RippleBackground rippleBackground;
    /**
     * 12-hour time with an AM/PM marker in the default locale; e.g. 14:05 becomes 02:05 PM in
     * English.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
    private String titleTag;
    private String mosqueTag;
    private long timeTag;
    private boolean isFajr;
    private Ringtone ringtone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        ButterKnife.bind(this);

        handleDate();
        handleViews();
        inflateData();
    }

    /**
     * Tone choice: a Fajr reminder with the Fajr alarm enabled gets the Fajr tone; any other case
     * gets the general tone only if alarms are enabled. E.g. a Fajr reminder with the Fajr alarm
     * off but alarms on falls through to the general tone.
     */
    private void handleViews() {
        Uri alarmUri = null;
        if (PreferenceUtility.open(this).isFajrAlarmEnable() && isFajr)
            alarmUri = PreferenceUtility.open(this).getDefaultFajrAlarmUri();
        else if (PreferenceUtility.open(this).isAlarmsEnable())
            alarmUri = PreferenceUtility.open(this).getDefaultAlarmUri();

        if (alarmUri == null) return;

        ringtone = RingtoneManager.getRingtone(this, alarmUri);
        // A tone that can no longer be opened gives no ringtone: the alarm then shows silently.
        if (ringtone != null) {
            // Plays on the alarm stream, so the alarm volume applies rather than the ringer or
            // media volume.
            ringtone.setStreamType(AudioManager.STREAM_ALARM);
            ringtone.play();
        }

        rippleBackground.startRippleAnimation();
        swipeButton.setOnStateChangeListener(active -> {
            if (active) {
                // Closes the screen 500 ms after the swipe reaches its active state.
                swipeButton.postDelayed(this::supportFinishAfterTransition, 500);
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        // Lets the screen appear over the lock screen, wake the display and stay on while shown.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );
    }

    @Override
    protected void onDestroy() {
        if (ringtone != null && ringtone.isPlaying()) ringtone.stop();
        if (rippleBackground.isRippleAnimationRunning()) rippleBackground.stopRippleAnimation();
        super.onDestroy();
    }

    /**
     * Each field is set only when its extra is present; a missing one stays null, 0 or false.
     */
    private void handleDate() {
        if (getIntent().hasExtra(AlarmActivity.TAG_TITLE))
            titleTag = getIntent().getStringExtra(AlarmActivity.TAG_TITLE);
        if (getIntent().hasExtra(AlarmActivity.TAG_MOSQUE))
            mosqueTag = getIntent().getStringExtra(AlarmActivity.TAG_MOSQUE);
        if (getIntent().hasExtra(AlarmActivity.TAG_TIME))
            timeTag = getIntent().getLongExtra(AlarmActivity.TAG_TIME, Calendar.getInstance().getTimeInMillis());
        if (getIntent().hasExtra(AlarmActivity.TAG_IS_FAJR))
            isFajr = getIntent().getBooleanExtra(AlarmActivity.TAG_IS_FAJR, false);
    }

    private void inflateData() {
        if (titleTag != null) title.setText(titleTag);
        Date date = null;
        // A missing or non-positive time leaves the calendar at the current moment.
        if (timeTag > 0) date = new Date(timeTag);
        Calendar calendar = Calendar.getInstance();
        if (date != null) calendar.setTime(date);

        // Calendar.HOUR runs 0 to 11, so 14:30 animates the clock to 2 and 30, one second after
        // this call.
        clock.postDelayed(() -> clock.animateToTime(calendar.get(Calendar.HOUR), calendar.get(Calendar.MINUTE)), 1000);

        // Fills alarm_desc with the mosque name, the formatted time and the reminder lead time in
        // minutes, read from preferences when the screen is shown.
        String descString = getString(R.string.alarm_desc, mosqueTag, dateFormat.format(calendar.getTime()), String.valueOf(PreferenceUtility.open(this).getDefaultBeforeReminderInMinute()));
        desc.setText(descString);
    }
}
