/*
 * Drives the app's messaging service with data-message intents and checks what follows: the
 * notifications it posts, their Accept and Refuse actions writing the invitee's answer to the
 * database, and the reminder alarms it schedules. The reminders are then handed by hand to
 * AlarmManagerReceiver, which starts AlarmActivity only for the accepted invitation; the activity
 * plays a tone and closes on a swipe. Each test begins signed in as INVITEE on an empty database
 * with fresh preferences and a fresh alarm manager.
 */
package com.obsato.letspray.firebase.service;

import static com.obsato.letspray.ui.activities.screen.InvitationDetailsActivityTest.INVITEE;
import static com.obsato.letspray.ui.activities.screen.InvitationDetailsActivityTest.SENDER;
import static com.obsato.letspray.ui.activities.screen.InvitationDetailsActivityTest.invite;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.obsato.letspray.R;
import com.obsato.letspray.TestHost;
import com.obsato.letspray.config.AlarmConfig;
import com.obsato.letspray.config.PreferenceUtility;
import com.obsato.letspray.firebase.FirebaseModel;
import com.obsato.letspray.firebase.FirebaseModel.INVITATION_INVITEE_STATE;
import com.obsato.letspray.receiver.AlarmManagerReceiver;
import com.obsato.letspray.ui.activities.screen.AlarmActivity;
import com.obsato.letspray.ui.activities.screen.InvitationDetailsActivity;

import io.reactivex.subscribers.TestSubscriber;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Push messages become notifications whose actions answer, and reminders that ring for accepted invitations. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    /**
     * Both fields read the test's application when JUnit creates the instance, once per test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws ReflectiveOperationException {
        // AlarmConfig keeps the first AlarmManager it got in a static, which outlives the test's application.
        Field alarmManager = AlarmConfig.class.getDeclaredField("alarmManager");
        alarmManager.setAccessible(true);
        alarmManager.set(null, null);
        // signIn wipes the database and preferences, so no invitation or answer carries over from
        // another test.
        TestHost.signIn(INVITEE);
    }

    /** The host's delivery of a data message to the app's messaging service. */
    private static void deliver(String... data) {
        // Extras are read as alternating key and value pairs: ("type", "adminState") puts
        // type=adminState, and an odd count fails at data[i + 1].
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (int i = 0; i < data.length; i += 2) intent.putExtra(data[i], data[i + 1]);
        // Creates the service and passes the intent through onStartCommand, then idles so that
        // posting finishes on the main looper.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        TestHost.idle();
    }

    /**
     * Reads the notification's body text, which throws if EXTRA_TEXT is missing.
     */
    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void adminMessagesAreAnsweredFromTheirNotificationsAndRemindOnlyWhenAccepted() throws Exception {
        // Start is five minutes from now, so the reminder time checked below, ten minutes earlier,
        // has already passed; the test delivers the reminders by hand rather than waiting for
        // them.
        long start = System.currentTimeMillis() + 5 * 60000;
        // Both invitations share the same times, so only their titles and ids tell them apart.
        String older = invite("Dars", start, start + 3600000), newer = invite("Halaqa", start, start + 3600000);
        // The messages are handled as the invitee, whose answers are read back later through
        // answer().
        System.setProperty("firebase.auth.phone", INVITEE);
        for (String[] invitation : new String[][]{{older, "Dars"}, {newer, "Halaqa"}})
            deliver("type", "adminState", "adminState", "ADDED", "invitationId", invitation[0], "invitationType", "EVENT",
                    "invitationTitle", invitation[1], "adminName", "Omar", "MosqueName", "King Hussein Mosque", "time", String.valueOf(start));

        // The test does not rely on the order of posted notifications: the one whose text names
        // Dars is picked out, and the other is Halaqa.
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(2, posted.size());
        Notification dars = text(posted.get(0)).contains("Dars") ? posted.get(0) : posted.get(1);
        Notification halaqa = dars == posted.get(0) ? posted.get(1) : posted.get(0);
        assertEquals(app.getString(R.string.admin_add_notification, "Omar", "Dars", "King Hussein Mosque"), text(dars));
        // Action 0 is Accept and action 1 is Refuse; the sends below depend on that order.
        assertEquals(app.getString(R.string.accept), dars.actions[0].title.toString());
        assertEquals(app.getString(R.string.not_accept), dars.actions[1].title.toString());

        // Tapping the older notification still opens its own invitation's details.
        dars.contentIntent.send();
        // getNextStartedActivity removes the intent it returns, so the later peek and the final
        // null check see only starts made after this point.
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(InvitationDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(older, details.getStringExtra("InvitationDetailsActivity.KEY_INVITATION_ID"));

        // The older notification's Accept and the newer one's Refuse answer their own invitations.
        dars.actions[0].actionIntent.send();
        halaqa.actions[1].actionIntent.send();
        // Idling lets the answer writes and the notification cancels run before the checks.
        TestHost.idle();
        assertEquals(INVITATION_INVITEE_STATE.ACCEPT, answer(older));
        assertEquals(INVITATION_INVITEE_STATE.NOT_ACCEPT, answer(newer));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // One reminder each, lead time (10 minutes) before the start, waking the device. Each reaches a new receiver,
        // as the system delivers to manifest receivers, the refused one first: only the accepted one rings.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Keyed by invitation id, so the key-set check below needs exactly one distinct id per
        // invitation.
        Map<String, Intent> reminders = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Both invitations share the same start, so every alarm must trigger at the same time.
            assertEquals(start - 10 * 60000, alarm.getTriggerAtMs());
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            Intent reminder = shadowOf(alarm.operation).getSavedIntent();
            reminders.put(reminder.getStringExtra(AlarmActivity.TAG_INVITATION_ID), reminder);
        }
        assertEquals(new HashSet<>(Arrays.asList(older, newer)), reminders.keySet());
        // The refused invitation's reminder goes first, and each reminder reaches a new receiver
        // instance.
        new AlarmManagerReceiver().onReceive(app, reminders.get(newer));
        new AlarmManagerReceiver().onReceive(app, reminders.get(older));
        // The receiver's check of the answer may finish on a background thread, so waitFor idles
        // and sleeps until a start appears, for ten seconds at most.
        TestHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent ring = shadowOf(app).getNextStartedActivity();
        // The one start must belong to the accepted invitation.
        assertEquals(older, ring.getStringExtra(AlarmActivity.TAG_INVITATION_ID));
        // The reminder checks once: a later change to the invitation does not ring it again.
        FirebaseDatabase.getInstance().getReference().child("INVITATIONS").child(older).child("title").setValue("Dars 2");
        // About one second of idling and sleeping gives any listener the reminder left behind time
        // to react to the title change.
        for (int i = 0; i < 50; i++, Thread.sleep(20))
            TestHost.idle();
        // Null means no second start followed the change.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The device's tones: any one plays for a minute, at alarm volume 5.
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        List<MediaPlayer> tones = new ArrayList<>();
        // Any data source reports a duration of 60 s, so a player can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Records every player created; the last one is taken as the alarm's tone.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> tones.add(player));
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, ring).setup().get();
        assertTrue(tones.get(tones.size() - 1).isPlaying());
        assertEquals("Dars", ((TextView) alarm.findViewById(R.id.title)).getText().toString());
        // Builds the expected time the same way, hh:mm a in the default locale, from the start
        // time.
        String at = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(start));
        assertEquals(app.getString(R.string.alarm_desc, "King Hussein Mosque", at, "10"), ((TextView) alarm.findViewById(R.id.desc)).getText().toString());
        View swipe = alarm.findViewById(R.id.swipe_btn);
        // A press, a drag across the button's full width and a release; the 600 ms of looper time
        // that follow let the dismissal run before isFinishing is checked.
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, swipe.getWidth(), 5, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, swipe.getWidth(), 5, 0));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(alarm.isFinishing());
    }

    @Test
    public void alarmWhoseToneWasRemovedStillShows() {
        // Sets the default tone to a file that does not exist; the activity must still set up and
        // show the title.
        PreferenceUtility.open(app).setDefaultAlarmUri(Uri.fromFile(new File(app.getFilesDir(), "removed.mp3")));
        // Only a title extra is given, with no invitation id.
        Intent ring = new Intent(app, AlarmActivity.class).putExtra(AlarmActivity.TAG_TITLE, "Dars");
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, ring).setup().get();
        assertEquals("Dars", ((TextView) alarm.findViewById(R.id.title)).getText().toString());
    }

    /**
     * Reads INVITEE's stored answer through the app's RxJava API and converts the first emitted
     * snapshot to the enum; if nothing is emitted, get(0) throws.
     */
    private static INVITATION_INVITEE_STATE answer(String id) {
        TestSubscriber<DataSnapshot> state = FirebaseModel.InvitationApi.getMyInviteeStatusByInvitationID(id, INVITEE).test();
        TestHost.idle();
        return state.values().get(0).getValue(INVITATION_INVITEE_STATE.class);
    }

    @Test
    public void inviteeAnswerMessagePostsItsText() {
        // Acts as the sender, who receives the invitee's answer.
        System.setProperty("firebase.auth.phone", SENDER);
        deliver("type", "inviteeState", "inviteeState", "NOT_ACCEPT", "invitationId", "inv-1", "invitationType", "PRAY",
                "invitationTitle", "FAJR", "inviteeName", "Ali", "MosqueName", "King Hussein Mosque");
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        // For a PRAY invitation the title FAJR is shown through the app's fajr string rather than
        // as it was sent.
        assertEquals(app.getString(R.string.invitee_refuse_notification, "Ali", app.getString(R.string.fajr), "King Hussein Mosque"), text(posted));
        // a payload without invitationType still posts, with the title as sent
        deliver("type", "inviteeState", "inviteeState", "ACCEPT", "invitationId", "inv-2",
                "invitationTitle", "Dars", "inviteeName", "Ali", "MosqueName", "King Hussein Mosque");
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
    }
}
