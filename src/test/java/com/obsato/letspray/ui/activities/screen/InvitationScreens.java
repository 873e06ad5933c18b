/*
 * Shared setup and helpers for the invitation screen tests. Before each test it signs in as ME and
 * grants contacts and location permissions. It serves contacts from the test provider, names Ali
 * and Sara under USERS and saves a location before creating PrayerService. Each test's PrayerTimes
 * events land in times. After each test it unregisters, drops database listeners and clears the
 * whole database. The helpers run the contacts refresh, look up the reminder alarm, find an
 * info-step page and read one database value.
 */
package com.obsato.letspray.ui.activities.screen;

import static com.obsato.letspray.TestHost.shownWithText;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.obsato.letspray.TestHost;
import com.obsato.letspray.config.AlarmConfig;
import com.obsato.letspray.config.PreferenceUtility;
import com.obsato.letspray.config.prayer.PrayerTimes;
import com.obsato.letspray.service.PrayerService;
import com.obsato.letspray.service.RefreshContactsService;
import com.obsato.letspray.service.RefreshContactsServiceTest;
import com.obsato.letspray.ui.fragments.add_invitation.FragmentPhaseEventInfo;

import durdinapps.rxfirebase2.RxFirebaseDatabase;
import io.reactivex.observers.TestObserver;

import java.lang.reflect.Field;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowContentResolver;

import stubs.googleweb.GoogleWebServer;

/** The invitation screens' host: signed in near the web stand-in's mosques, Ali and Sara both contacts and users, PrayerService running. */
public abstract class InvitationScreens {
    /**
     * The signed-in user and two other users whose names setUp stores under USERS.
     */
    static final String ME = "+201000000001", ALI = "+201000000002", SARA = "+201000000003";
    Application app;
    PrayerTimes times;

    /**
     * Receives PrayerTimes from the default bus between setUp and tearDown; times keeps the latest
     * one.
     */
    @Subscribe
    public void onPrayerEvent(PrayerTimes prayerTimes) {
        times = prayerTimes;
    }

    @Before
    public void setUp() throws Exception {
        GoogleWebServer.start();
        TestHost.signIn(ME);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Contacts queries go to the test provider, so the refresh service reads a fixed contact
        // list.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new RefreshContactsServiceTest.Contacts());
        FirebaseDatabase.getInstance().getReference().child("USERS/" + ALI + "/name").setValue("Ali");
        FirebaseDatabase.getInstance().getReference().child("USERS/" + SARA + "/name").setValue("Sara");
        // The saved location is in place before PrayerService is created, so the service has a
        // position to work from.
        PreferenceUtility.open(app).addLocation(new LatLng(31.95, 35.91));
        Robolectric.buildService(PrayerService.class).create();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        TestHost.dropDatabaseListeners();
        // Clears the database root, so each test starts with no invitations, users or invitees.
        FirebaseDatabase.getInstance().getReference().removeValue();
    }

    /** The contacts step reads the cache a second later; while it is empty, the step starts the refresh. */
    void contacts(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Whatever service was started next is run as RefreshContactsService with its intent; if
        // none was started, the cache is taken as already filled.
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null)
            Robolectric.buildIntentService(RefreshContactsService.class, started).create().handleIntent();
        TestHost.waitFor(() -> shownWithText(activity.getWindow().getDecorView(), "Sara") != null);
    }

    /** A reminder for the invitation stands on the AlarmManager AlarmConfig holds. */
    static void assertReminder(String id) throws Exception {
        // alarmManager is a static field of AlarmConfig, which is why it is read with a null
        // instance.
        Field field = AlarmConfig.class.getDeclaredField("alarmManager");
        field.setAccessible(true);
        // Matches an alarm by the invitation id extra on the intent saved in its PendingIntent;
        // the first match ends the check.
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) field.get(null)).getScheduledAlarms())
            if (id.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra(AlarmActivity.TAG_INVITATION_ID)))
                return;
        fail("no reminder for " + id);
    }

    /** A page (prayer or event) of the info step. */
    static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        // The info step hosts its pages as child fragments, so the search looks inside each
        // FragmentPhaseEventInfo for the first child of the wanted type.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof FragmentPhaseEventInfo)
                for (Fragment child : f.getChildFragmentManager().getFragments())
                    if (type.isInstance(child)) return type.cast(child);
        throw new AssertionError("no " + type);
    }

    static Object at(String path) {
        // Reads the path once; the idle lets the result arrive before its first value is taken.
        TestObserver<DataSnapshot> value = RxFirebaseDatabase.observeSingleValueItemEvent(FirebaseDatabase.getInstance().getReference().child(path)).test();
        TestHost.idle();
        // Firebase gives null for a path with no data, which the tests use to prove a deletion.
        return value.values().get(0).getValue();
    }
}
