/*
 * Walks the invitation wizard twice in one test. First it makes a prayer invitation from a mosque
 * tapped on the map, sends it to one contact and invites another by SMS. Then it makes an event
 * for a mosque passed in the intent, which skips the map step. After each Complete it reads the
 * stored nodes back through at and checks the invitation, its invitee and user indexes, the mosque
 * index and the reminder. The second test moves the default time zone so the local time is 1:00.
 * It then checks that a prayer chosen before the prayer times exist waits for PrayerService's
 * broadcast and then becomes today's Fajr.
 */
package com.obsato.letspray.ui.activities.screen;

import static com.obsato.letspray.TestHost.click;
import static com.obsato.letspray.TestHost.shownWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.obsato.letspray.R;
import com.obsato.letspray.TestHost;
import com.obsato.letspray.api.GoogleApiSearchBase;
import com.obsato.letspray.config.PreferenceUtility;
import com.obsato.letspray.config.prayer.PrayerTimes;
import com.obsato.letspray.models.MosqueInformation;
import com.obsato.letspray.service.PrayerService;
import com.obsato.letspray.ui.adapters.map.MosqueInformationOnAddInvitationMapAdapter;
import com.obsato.letspray.ui.fragments.add_invitation.FragmentPhasseEventInfoTypeEvent;
import com.obsato.letspray.ui.fragments.add_invitation.FragmentPhasseEventInfoTypePray;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddInvitationActivityTest extends InvitationScreens {

    @Test
    public void aPrayerThenAnEventAreSavedWithTheirInviteesIndexesAndEachItsOwnReminder() throws Exception {
        // the profile's add button sends no mosque, so the map step comes first
        AddInvitationActivity activity = Robolectric.buildActivity(AddInvitationActivity.class, new Intent(app, AddInvitationActivity.class)).setup().get();
        // The place name fills once the map step has loaded a mosque, and tapping a marker then
        // replaces it.
        TextView placeName = activity.findViewById(R.id.placeName);
        TestHost.waitFor(() -> placeName.getText().length() > 0);
        // The tap lands on the marker drawn at this position, selecting that mosque.
        tapMarker(activity, new LatLng(31.9511, 35.9234));
        TestHost.waitFor(() -> placeName.getText().toString().equals("Al-Noor Mosque"));
        click(activity, "Next");

        FragmentPhasseEventInfoTypePray pray = page(activity, FragmentPhasseEventInfoTypePray.class);
        // times is set once the prayer times are ready; the page's choices need both the times and
        // its view.
        TestHost.waitFor(() -> times != null && pray.getView() != null);
        // The choices are made on a rebuilt view, as the pager makes one after the page leaves and
        // returns.
        newView(pray);
        click(pray.getView(), activity.getString(R.string.isha));
        click(pray.getView(), activity.getString(R.string.private_invitation));
        click(activity, "Next");
        contacts(activity);
        // a contact who is not using the app is invited by SMS
        ((RecyclerView) activity.findViewById(R.id.listView)).scrollToPosition(4);
        TestHost.idle();
        click(activity, "Omar");
        Intent sms = shadowOf(activity).getNextStartedActivity();
        // Tapping that contact opens an SMS intent to its number, with the mosque named in the
        // text.
        assertEquals("sms:+201000000004", sms.getDataString());
        assertTrue(sms.getStringExtra(Intent.EXTRA_TEXT).contains("Al-Noor Mosque"));
        ((RecyclerView) activity.findViewById(R.id.listView)).scrollToPosition(0);
        TestHost.idle();
        click(activity, "Ali");
        click(activity, "Complete");

        // Exactly one invitation has been saved; its key is read from the database.
        String id = onlyKey("INVITATIONS");
        Map<?, ?> invitation = (Map<?, ?>) at("INVITATIONS/" + id);
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        // Type, prayer, time (matched to Isha's time to the minute), event type and mosque id are
        // joined into one string, so a failure shows them all at once.
        assertEquals("PRAY ISHA " + hm.format(times.getDate(PrayerTimes.PRAY.ISHA)) + " PRIVATE mq-alnoor", invitation.get("invitationType") + " "
                + invitation.get("pray") + " " + hm.format(new Date((Long) invitation.get("time"))) + " " + invitation.get("eventType") + " " + invitation.get("mosqueId"));
        // Only the selected contact is stored as an invitee; the SMS contact is not.
        assertEquals("[" + ALI + "]", ((Map<?, ?>) at("INVITEES/" + id)).keySet().toString());
        // Under each user's INVITATIONS, the creator's entry is true and the invitee's is false.
        assertEquals(true, at("USERS/" + ME + "/INVITATIONS/" + id));
        assertEquals(false, at("USERS/" + ALI + "/INVITATIONS/" + id));
        // The mosque indexes the invitation, and its place name is stored under PLACES.
        assertEquals(true, at("MOSQUE_INVITATIONS/mq-alnoor/" + id));
        assertEquals("Al-Noor Mosque", at("PLACES/mq-alnoor/name"));
        assertReminder(id);
        // After saving, the activity finishes.
        assertTrue(activity.isFinishing());

        // then an event: the home panel's add button sends the chosen mosque (FragmentMain.startNewActivity), so there is no map step
        Location here = new Location("");
        here.setLatitude(31.95);
        here.setLongitude(35.91);
        // With a null distance matrix, create still builds the list of nearby mosques, and the
        // first one is passed on.
        MosqueInformation mosque = MosqueInformation.create(GoogleApiSearchBase.getNearbySearchObservable(app, here).blockingFirst(), null).get(0);
        Intent intent = new Intent(app, AddInvitationActivity.class)
                .putExtra("mosque_information", new Gson().toJsonTree(mosque).getAsJsonObject().toString());
        activity = Robolectric.buildActivity(AddInvitationActivity.class, intent).setup().get();
        TestHost.idle();
        // The passed mosque is shown as the toolbar subtitle.
        assertEquals(mosque.getName(), ((Toolbar) activity.findViewById(R.id.toolbar)).getSubtitle());

        click(activity, activity.getString(R.string.event));
        click(activity, "Next");
        // Next with no title or time shows the missing-data message.
        assertTrue(shownWithText(activity.getWindow().getDecorView(), activity.getString(R.string.complete_event_data)).isShown());
        // The Complete button is absent, so the stepper did not advance.
        assertNull(shownWithText(activity.getWindow().getDecorView(), "Complete"));

        // a title, and the start picked: tomorrow at 18:30
        FragmentPhasseEventInfoTypeEvent event = page(activity, FragmentPhasseEventInfoTypeEvent.class);
        newView(event);
        ((TextView) event.getView().findViewById(R.id.titleEditText)).setText("Dars");
        // The start date is tomorrow, and the time is set to 18:30 in the picker below.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 1);
        // Tapping the start field opens a date picker; confirming it opens a time picker, which is
        // confirmed as well.
        event.getView().findViewById(R.id.fromDataLayout).performClick();
        TestHost.idle();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(18, 30);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        click(activity, "Next");
        contacts(activity);
        click(activity, "Sara");
        click(activity, "Complete");

        String first = id;
        // The new event's key is the one besides the first invitation's.
        id = newKey("INVITATIONS", first);
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        // The expected start is rebuilt in the default zone and compared to the minute.
        start.set(Calendar.HOUR_OF_DAY, 18);
        start.set(Calendar.MINUTE, 30);
        assertEquals("EVENT Dars " + minute.format(start.getTime()), at("INVITATIONS/" + id + "/invitationType") + " "
                + at("INVITATIONS/" + id + "/title") + " " + minute.format(new Date((Long) at("INVITATIONS/" + id + "/time"))));
        assertEquals(true, at("MOSQUE_INVITATIONS/" + mosque.nearbyPlacesSearchResult.getPlaceId() + "/" + id));
        assertEquals(false, at("USERS/" + SARA + "/INVITATIONS/" + id));
        // The event has a reminder, and the prayer's reminder is still there.
        assertReminder(id);
        assertReminder(first);

        // A mosque list with no set stays empty when redrawn.
        MosqueInformationOnAddInvitationMapAdapter mosques = new MosqueInformationOnAddInvitationMapAdapter(activity, null);
        // With a null set, notifyItems leaves the list empty.
        mosques.notifyItems();
        assertEquals(0, mosques.getItems().size());
    }

    @Test
    public void aPrayerCheckedBeforeTheTimesArriveWaitsForThemAndAfterMidnightTodaysFajrIsNext() {
        // 1:00 at night, on the zone's meridian
        int offset = 60 - (int) (System.currentTimeMillis() / 60000 % 1440);
        // Offsets below -720 wrap by a day, so -810 becomes 630 (GMT+10:30, giving 01:00); the
        // result always stays between -720 and 719.
        offset += offset < -720 ? 1440 : 0;
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
        try {
            // At 4 minutes of time per degree of longitude, offset/4 puts the location on the
            // zone's meridian; 630 minutes gives 157.5 degrees.
            PreferenceUtility.open(app).addLocation(new LatLng(31.95, offset / 4.0));
            // Removing the receivers of the prayer-times action keeps any times from reaching the
            // page before the test sends them.
            for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(new Intent(PrayerService.ACTION)))
                app.unregisterReceiver(receiver);
            // A mosque given in the intent skips the map step, so the prayer page comes first.
            AddInvitationActivity activity = Robolectric.buildActivity(AddInvitationActivity.class, new Intent(app, AddInvitationActivity.class)
                    .putExtra(AddInvitationActivity.KEY_MOSQUE_INFORMATION, "{}")).setup().get();
            TestHost.idle();
            FragmentPhasseEventInfoTypePray pray = page(activity, FragmentPhasseEventInfoTypePray.class);
            click(pray.getView(), activity.getString(R.string.isha));
            click(activity, "Next");
            // Isha is chosen before any times exist, so Next shows the missing prayer-data
            // message.
            assertTrue(shownWithText(activity.getWindow().getDecorView(), activity.getString(R.string.complete_pray_data)).isShown());

            // A fresh service is created, and its action is broadcast so that the times reach the
            // page.
            Robolectric.buildService(PrayerService.class).create();
            app.sendBroadcast(new Intent(PrayerService.ACTION).putExtra("code", ""));
            TestHost.idle();
            // At 01:00 the next prayer is today's Fajr, so the page replaces Isha with it.
            assertEquals(PrayerTimes.PRAY.FAJR, pray.getPray());
            // The chosen date is today, not tomorrow.
            assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), pray.getFromCalendar().get(Calendar.DAY_OF_YEAR));
        } finally {
            // The zone is restored even if an assertion fails, so later tests run in the usual
            // zone.
            TimeZone.setDefault(zone);
        }
    }

    /** The pager gives the page a new view, as when it leaves and comes back. */
    private static void newView(Fragment page) {
        // Detaching and attaching with commitNow destroys and recreates the view at once.
        page.getFragmentManager().beginTransaction().detach(page).commitNow();
        page.getFragmentManager().beginTransaction().attach(page).commitNow();
        TestHost.idle();
    }

    private static void tapMarker(AddInvitationActivity activity, LatLng position) {
        // The map sits inside a page fragment, so each top fragment's children are searched; the
        // last match is used.
        SupportMapFragment map = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            for (Fragment child : f.getChildFragmentManager().getFragments())
                if (child instanceof SupportMapFragment) map = (SupportMapFragment) child;
        View view = map.getView();
        map.getMapAsync(googleMap -> {
            // The marker's position is projected to a screen point, and a down then an up event 50
            // ms apart at that point act as a tap.
            Point p = googleMap.getProjection().toScreenLocation(position);
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        });
        TestHost.idle();
    }

    private static String onlyKey(String path) {
        // With no known key, the path must hold exactly one key.
        return newKey(path, null);
    }

    /** The one key under path besides the known one. */
    private static String newKey(String path, String known) {
        // The node is copied so that removing the known key leaves the map returned by at
        // untouched.
        Map<?, ?> node = new HashMap<>((Map<?, ?>) at(path));
        node.keySet().remove(known);
        // Anything other than exactly one remaining key fails the test.
        assertEquals(1, node.size());
        return (String) node.keySet().iterator().next();
    }
}
