/*
 * Drives a sent Asr invitation from the profile's sent page through two edits and a delete,
 * checking the database after each step. It first stores an invitation and fills the contacts
 * cache. It then edits it through the card menu and checks the stored prayer, invitees and
 * reminder, and the listeners the screen drops once closed. It edits again while the stored mosque
 * id is briefly removed, then deletes the invitation and checks that every path for it is gone.
 */
package com.obsato.letspray.ui.activities.screen;

import static com.obsato.letspray.TestHost.click;
import static com.obsato.letspray.TestHost.shownWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.google.firebase.database.FirebaseDatabase;
import com.obsato.letspray.R;
import com.obsato.letspray.TestHost;
import com.obsato.letspray.config.CacheConfig;
import com.obsato.letspray.config.prayer.PrayerTimes.PRAY;
import com.obsato.letspray.firebase.FirebaseModel;
import com.obsato.letspray.firebase.FirebaseModel.InvitationApi;
import com.obsato.letspray.models.PrayerInvitation;
import com.obsato.letspray.models.map.NearbyPlacesSearchResult;
import com.obsato.letspray.service.RefreshContactsService;
import com.obsato.letspray.ui.activities.profile.UserProfileActivity;
import com.obsato.letspray.ui.fragments.add_invitation.FragmentPhaseContacts;
import com.obsato.letspray.ui.fragments.add_invitation.FragmentPhasseEventInfoTypePray;
import com.obsato.letspray.ui.fragments.contacts.BaseContacts.Contact;

import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EditInvitationActivityTest extends InvitationScreens {

    @Test
    public void cardMenuEditsPrayerAndInviteeThenDeletesTheInvitation() throws Exception {
        // an Asr invitation of mine for tomorrow with Ali, and the contacts cache as adding it left it
        NearbyPlacesSearchResult mosque = new NearbyPlacesSearchResult();
        mosque.setPlaceId("mq-alnoor");
        mosque.setName("Al-Noor Mosque");
        // Starts in 86,400,000 ms (24 h) and ends in 90,000,000 ms (25 h), so the invitation lies
        // a day ahead and lasts one hour.
        PrayerInvitation sent = new PrayerInvitation();
        sent.setMosqueInformation(mosque);
        sent.setContactSet(new HashSet<>(Collections.singleton(new Contact("Ali", ALI, null))));
        sent.setStartDate(new Date(System.currentTimeMillis() + 86400000));
        sent.setEndDate(new Date(System.currentTimeMillis() + 90000000));
        sent.setEventType(FirebaseModel.EVENT_TYPE.PUBLIC);
        sent.setInvitationType(FirebaseModel.INVITATION_TYPE.PRAY);
        sent.setPray(PRAY.ASR);
        sent.setRunning(true);
        // The returned key is the id used for every INVITATIONS, INVITEES and USERS path checked
        // below.
        String id = InvitationApi.AddInvitation(sent, FirebaseModel.INVITATION_ADMIN_STATE.ADDED);
        // Runs the contacts refresh synchronously, then waits for the cache to hold two entries
        // before any screen reads it.
        Robolectric.buildIntentService(RefreshContactsService.class).create().handleIntent();
        TestHost.waitFor(() -> CacheConfig.create(app).getContactsListData(true).getValue().size() == 2);

        // the drawer's "sent" item opens the profile on its sent page
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                new Intent(app, UserProfileActivity.class).putExtra(UserProfileActivity.TAG_PAGER_POSITION, 1)).setup().get();
        // The cards are titled by the prayer's resource string: Asr before the edit, Isha after
        // it.
        String asr = profile.getString(R.string.asr), isha = profile.getString(R.string.isha);
        TestHost.waitFor(() -> shownWithText(profile.getWindow().getDecorView(), asr) != null);
        menu(profile, asr, R.string.edit);

        // The edit screen is built from the intent the profile started when the menu's edit item
        // was picked.
        ActivityController<EditInvitationActivity> editing = Robolectric.buildActivity(EditInvitationActivity.class, shadowOf(profile).getNextStartedActivity()).setup();
        EditInvitationActivity edit = editing.get();
        // The toolbar subtitle shows the mosque name only after the invitation has loaded, so the
        // edit starts from loaded data.
        TestHost.waitFor(() -> "Al-Noor Mosque".equals(((Toolbar) edit.findViewById(R.id.toolbar)).getSubtitle()));
        FragmentPhasseEventInfoTypePray pray = page(edit, FragmentPhasseEventInfoTypePray.class);
        click(pray.getView(), isha);
        click(edit, "Next");
        // Advances the main looper one second so the contacts step's delayed cache read runs
        // before its rows are clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(edit, "Ali"); // ticked already as an invitee: untick
        click(edit, "Sara");
        click(edit, "Complete");

        // The prayer is stored as its enum name, and the invitee keys print as a one-element set,
        // so Ali's removal and Sara's addition are both proven.
        assertEquals("ISHA", at("INVITATIONS/" + id + "/pray"));
        assertEquals("[" + SARA + "]", ((Map<?, ?>) at("INVITEES/" + id)).keySet().toString());
        // Sara's user node lists the invitation with the value false.
        assertEquals(false, at("USERS/" + SARA + "/INVITATIONS/" + id));
        assertReminder(id);
        // the screen gone, its contacts step hears neither the bus nor the invitees
        Fragment contacts = edit.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FragmentPhaseContacts).findFirst().get();
        // Counts the listeners on this invitation's invitees before destroying the screen; the
        // destroy must remove exactly one.
        int watching = TestHost.databaseListeners("INVITEES/" + id);
        editing.pause().stop().destroy();
        // The contacts fragment must have unregistered from the default bus once its activity was
        // destroyed.
        assertFalse(EventBus.getDefault().isRegistered(contacts));
        assertEquals(watching - 1, TestHost.databaseListeners("INVITEES/" + id));

        // Completed before the mosque lookup answers (held back by taking the stored id away
        // meanwhile), the edit keeps the invitation's mosque.
        TestHost.waitFor(() -> shownWithText(profile.getWindow().getDecorView(), isha) != null);
        menu(profile, isha, R.string.edit);
        // The stored mosque id is removed after the menu is used but before the screen is built,
        // so the screen's mosque lookup finds nothing while Next and Complete run.
        FirebaseDatabase.getInstance().getReference().child("INVITATIONS/" + id + "/mosqueId").removeValue();
        ActivityController<EditInvitationActivity> earlyEditing = Robolectric.buildActivity(EditInvitationActivity.class, shadowOf(profile).getNextStartedActivity()).setup();
        EditInvitationActivity early = earlyEditing.get();
        click(early, "Next");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(early, "Complete");
        // Complete writes back the mosque the invitation already had, not an empty value, and the
        // screen then finishes.
        assertEquals("mq-alnoor", at("INVITATIONS/" + id + "/mosqueId"));
        assertTrue(early.isFinishing());
        earlyEditing.pause().stop().destroy();

        TestHost.waitFor(() -> shownWithText(profile.getWindow().getDecorView(), isha) != null);
        // Deleting removes the card, the invitation, its invitees, both users' entries and the
        // mosque's index entry.
        menu(profile, isha, R.string.delete);
        TestHost.waitFor(() -> shownWithText(profile.getWindow().getDecorView(), isha) == null);
        assertNull(at("INVITATIONS/" + id));
        assertNull(at("INVITEES/" + id));
        assertNull(at("USERS/" + ME + "/INVITATIONS/" + id));
        assertNull(at("USERS/" + SARA + "/INVITATIONS/" + id));
        assertNull(at("MOSQUE_INVITATIONS/mq-alnoor/" + id));
    }

    /** Opens the ⋮ menu of the card titled {@code title} and picks the item. */
    private static void menu(UserProfileActivity profile, String title, int item) {
        // Climbs from the title text to the nearest ancestor holding the card's more button.
        View card = shownWithText(profile.getWindow().getDecorView(), title);
        while (card.findViewById(R.id.more) == null) card = (View) card.getParent();
        card.findViewById(R.id.more).performClick();
        // The popup opens in its own window, so every window root is searched for the item text,
        // not only the activity's.
        TestHost.idle();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View text = shownWithText(root, profile.getString(item));
            if (text == null) continue;
            while (!(text.getParent() instanceof ListView)) text = (View) text.getParent();
            ListView list = (ListView) text.getParent();
            int position = list.getPositionForView(text);
            list.performItemClick(text, position, list.getItemIdAtPosition(position));
            TestHost.idle();
            return;
        }
        // Reached only when no window shows the item text after the more button was clicked.
        throw new AssertionError("no menu");
    }
}
