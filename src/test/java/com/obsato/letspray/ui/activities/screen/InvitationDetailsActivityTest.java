/*
 * Opens the invitation details screen as the sender or the invitee and checks what it shows and
 * what each action stores. invite stores both users and an event invitation through InvitationApi
 * as the sender. screen sets the phone property for the viewer and waits until the mosque, the
 * sender and the one invitee row are bound. The tests cover the countdown text on either side of
 * the start, the sender's state dialog and the invitee's three answers. They also cover an end
 * date that arrives late, a deletion while the screen is open, and the listeners and countdown
 * left after the screen closes.
 */
package com.obsato.letspray.ui.activities.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.obsato.letspray.R;
import com.obsato.letspray.TestHost;
import com.obsato.letspray.firebase.FirebaseModel;
import com.obsato.letspray.firebase.FirebaseModel.INVITATION_INVITEE_STATE;
import com.obsato.letspray.models.PrayerInvitation;
import com.obsato.letspray.models.map.Geometry;
import com.obsato.letspray.models.map.Location;
import com.obsato.letspray.models.map.NearbyPlacesSearchResult;
import com.obsato.letspray.ui.fragments.contacts.BaseContacts;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.subscribers.TestSubscriber;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InvitationDetailsActivityTest {
    /**
     * Two signed-up phones: the sender, stored as Omar, and the invitee, stored as Ali.
     */
    public static final String SENDER = "+201000000081", INVITEE = "+201000000082";
    /**
     * One hour in milliseconds (60 × 60 × 1000), used to place start and end around now.
     */
    private static final long HOUR = 3600000;

    /** Both users signed up; the sender invites the invitee through InvitationApi as the add screen does. */
    public static String invite(String title, long start, long end) {
        DatabaseReference users = FirebaseDatabase.getInstance().getReference().child("USERS");
        for (String phone : new String[]{SENDER, INVITEE}) {
            users.child(phone).child("phone").setValue(phone);
            // These names are what screen waits for (Omar) and what the invitee row shows (Ali).
            users.child(phone).child("name").setValue(phone.equals(SENDER) ? "Omar" : "Ali");
        }
        Location location = new Location();
        location.setLat(31.95);
        location.setLng(35.93);
        NearbyPlacesSearchResult mosque = new NearbyPlacesSearchResult();
        mosque.setGeometry(new Geometry());
        mosque.getGeometry().setLocation(location);
        mosque.setPlaceId("place-king-hussein");
        mosque.setName("King Hussein Mosque");
        mosque.setVicinity("Amman");
        PrayerInvitation invitation = new PrayerInvitation();
        invitation.setMosqueInformation(mosque);
        invitation.setContactSet(new HashSet<>(Collections.singleton(new BaseContacts.Contact("Ali", INVITEE, null))));
        invitation.setStartDate(new Date(start));
        invitation.setEndDate(new Date(end));
        invitation.setEventType(FirebaseModel.EVENT_TYPE.PUBLIC);
        invitation.setInvitationType(FirebaseModel.INVITATION_TYPE.EVENT);
        invitation.setTitle(title);
        invitation.setRunning(true);
        // The add runs as the sender; screen later sets the property again for whoever views.
        System.setProperty("firebase.auth.phone", SENDER);
        return FirebaseModel.InvitationApi.AddInvitation(invitation, FirebaseModel.INVITATION_ADMIN_STATE.ADDED);
    }

    private static InvitationDetailsActivity open(String id, String me) {
        return screen(id, me).get();
    }

    /**
     * Returns the controller, not just the activity, so a test can drive pause, stop and destroy.
     */
    private static ActivityController<InvitationDetailsActivity> screen(String id, String me) {
        System.setProperty("firebase.auth.phone", me);
        Intent intent = new Intent().putExtra("InvitationDetailsActivity.KEY_INVITATION_ID", id);
        ActivityController<InvitationDetailsActivity> screen = Robolectric.buildActivity(InvitationDetailsActivity.class, intent).setup();
        InvitationDetailsActivity details = screen.get();
        // Ready only when exactly one invitee row is bound and both the place name and the
        // sender's name are shown.
        TestHost.waitFor(() -> details.recyclerView.getChildCount() == 1 && "King Hussein Mosque".equals(text(details.placeName)) && "Omar".equals(text(details.name)));
        return screen;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Clears the timer property after every test, so one test's idle-timer setting does not carry
     * into the next.
     */
    @After
    public void realTimers() {
        System.clearProperty("robolectric.useRealCountDownTimer");
    }

    @Test
    public void senderSeesTheEndCountdownAndOwnAnswerAndCancels() {
        // Robolectric's idle timers: a real one of negative length would finish at once and hide
        // what startCountDown leaves behind.
        System.setProperty("robolectric.useRealCountDownTimer", "false");
        TestHost.signIn(SENDER);
        long now = System.currentTimeMillis();
        // Started an hour ago and ending in an hour, so the remaining-time label counts to the
        // end, not to the start.
        String id = invite("Dars", now - HOUR, now + HOUR);
        InvitationDetailsActivity details = open(id, SENDER);
        // The sender's own state reads as accepted, while the invitee's row below still reads
        // ignored.
        TestHost.waitFor(() -> details.getString(R.string.invitee_status_accept).equals(text(details.stateText)));

        assertEquals("Dars", text(details.title));
        assertEquals(details.getString(R.string.to_end_event), text(details.remainText));
        assertEquals(View.VISIBLE, details.adminChangeStateLayout.getVisibility());
        View row = details.recyclerView.getChildAt(0);
        assertEquals("Ali", text(row.findViewById(R.id.title)));
        assertEquals(details.getString(R.string.invitee_status_ignored), text(row.findViewById(R.id.status)));

        details.adminChangeState.performClick();
        TestHost.idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Picks the dialog item at adapter position 1; afterwards the status reads archived, the
        // disabling overlay is visible and the label says the event finished.
        dialog.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        TestHost.waitFor(() -> details.getString(R.string.archived).equals(text(details.status)));
        assertEquals(View.VISIBLE, details.disableView.getVisibility());
        assertEquals(details.getString(R.string.event_finished), text(details.remainText));
    }

    @Test
    public void inviteeSeesTheInvitationAndAnswersIt() {
        TestHost.signIn(INVITEE);
        long now = System.currentTimeMillis();
        // Starts in one hour, so the label counts to the start and the invitee's answer card is
        // shown.
        String id = invite("Dars", now + HOUR, now + 2 * HOUR);
        InvitationDetailsActivity details = open(id, INVITEE);
        TestHost.waitFor(() -> details.getString(R.string.invitee_status_ignored).equals(text(details.stateText)));
        assertEquals(details.getString(R.string.to_start_event), text(details.remainText));
        assertEquals(View.VISIBLE, details.bottomInviteeStateCard.getVisibility());

        // Subscribes to the invitee's stored status, so each click's write can be read back from
        // the latest emitted snapshot.
        TestSubscriber<DataSnapshot> stored = FirebaseModel.InvitationApi.getMyInviteeStatusByInvitationID(id, INVITEE).test();
        // Listener count before the answers; it must come out unchanged after all three.
        int listening = TestHost.databaseListeners();
        // Buttons and expected states pair by index: not accept, accept, then ignore.
        int[] buttons = {R.id.notAcceptButton, R.id.acceptButton, R.id.ignoreButton};
        INVITATION_INVITEE_STATE[] answers = {INVITATION_INVITEE_STATE.NOT_ACCEPT, INVITATION_INVITEE_STATE.ACCEPT, INVITATION_INVITEE_STATE.IGNORE};
        for (int i = 0; i < buttons.length; i++) {
            details.findViewById(buttons[i]).performClick();
            TestHost.idle();
            assertEquals(answers[i], stored.values().get(stored.valueCount() - 1).getValue(INVITATION_INVITEE_STATE.class));
            String shown = details.getString(answers[i].getTextResId());
            // Each answer must show both in the screen's state label and in the invitee row's
            // status.
            TestHost.waitFor(() -> shown.equals(text(details.stateText)) && shown.equals(text(details.recyclerView.getChildAt(0).findViewById(R.id.status))));
        }
        // Each answer rebinds the invitee's row, which listens to its user in place of before.
        assertEquals(listening, TestHost.databaseListeners());

        // The sender deletes it while it is shown: the sender lookup has no phone left and passes nothing on.
        List<Throwable> crashes = new ArrayList<>();
        // Errors that RxJava could not deliver go to this list instead of being thrown, so the
        // deletion's effects can be checked.
        RxJavaPlugins.setErrorHandler(crashes::add);
        FirebaseDatabase.getInstance().getReference().child("INVITATIONS").child(id).removeValue();
        TestHost.idle();
        RxJavaPlugins.reset();
        // Removing the invitation while it is shown must raise no such error.
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void senderCanChangeTheStateOnceTheEndArrives() {
        TestHost.signIn(SENDER);
        long now = System.currentTimeMillis();
        String id = invite("Dars", now + HOUR, now + 2 * HOUR);
        DatabaseReference end = FirebaseDatabase.getInstance().getReference().child("INVITATIONS").child(id).child("endDate");
        // The end date is removed before opening, so the screen first loads an invitation with no
        // end.
        end.removeValue();
        InvitationDetailsActivity details = open(id, SENDER);
        assertEquals(View.VISIBLE, details.adminChangeStateLayout.getVisibility());
        // The end date comes after the sender's phone.
        end.setValue(new Date(now + 2 * HOUR));
        TestHost.idle();
        // performClick returns true only when a click listener is set, so the state button is
        // active once the end is known.
        assertTrue(details.adminChangeState.performClick());
    }

    @Test
    public void closingTheScreenStopsItsListenersAndCountdown() {
        TestHost.signIn(INVITEE);
        long now = System.currentTimeMillis();
        // Starts one minute from now and ends in an hour, so a running countdown would switch to
        // the end label at 60 s.
        String id = invite("Dars", now + 60000, now + HOUR);
        // Counted before the screen opens; after destroy the count must return to exactly this.
        int before = TestHost.databaseListeners();
        ActivityController<InvitationDetailsActivity> screen = screen(id, INVITEE);
        InvitationDetailsActivity details = screen.get();
        String toStart = details.getString(R.string.to_start_event);
        TestHost.waitFor(() -> details.getString(R.string.invitee_status_ignored).equals(text(details.stateText)) && toStart.equals(text(details.remainText)));

        screen.pause().stop().destroy();
        assertEquals(before, TestHost.databaseListeners());
        // Past the start, a countdown left running would hand over to the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(toStart, text(details.remainText));
    }
}
