/*
 * Checks the user profile screen: a header filled from the user's node under USERS, and five pager
 * tabs listing the user's sent and received invitations by date and by whether they are still
 * running. Invitations are written through a local helper that sets the auth phone property to the
 * sender, calls MosqueProfileActivityTest.invite and then restores it to ME. The test also checks
 * that changing one invitation again and again leaves the number of database listeners unchanged.
 * Finally, a screen restored from saved state lists again while the destroyed screen's list stops
 * updating.
 */
package com.obsato.letspray.ui.activities.profile;

import static com.obsato.letspray.ui.activities.profile.MosqueProfileActivityTest.first;
import static com.obsato.letspray.ui.activities.profile.MosqueProfileActivityTest.inADay;
import static com.obsato.letspray.ui.activities.profile.MosqueProfileActivityTest.page;
import static com.obsato.letspray.ui.activities.profile.MosqueProfileActivityTest.restore;
import static com.obsato.letspray.ui.activities.profile.MosqueProfileActivityTest.titles;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.obsato.letspray.R;
import com.obsato.letspray.TestHost;
import com.obsato.letspray.firebase.FirebaseModel.UsersApi;
import com.obsato.letspray.models.map.NearbyPlacesSearchResult;

import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {
    /**
     * ME is the signed-in user; FRIEND is the other side of every invitation.
     */
    private static final String ME = "+201000000041", FRIEND = "+201000000042";

    @Test
    public void headerFromTheUserNodeAndTheFiveTabsListTheirInvitations() throws Exception {
        TestHost.signIn(ME);
        // The header reads name and phone from this node, so they are written directly before the
        // screen opens.
        DatabaseReference node = FirebaseDatabase.getInstance().getReference().child("USERS").child(ME);
        node.child("name").setValue("Omar");
        node.child("phone").setValue(ME);
        // Two invitations are sent and two received; in each pair one runs and one ended two hours
        // ago.
        invite(ME, FRIEND, "Today sent", 60000, true);
        invite(ME, FRIEND, "Sent ended", -7200000, false);
        // The received invitation starts two days out, outside the one-day window, and its id is
        // kept so its notice can be changed later.
        String received = invite(FRIEND, ME, "Received", 2 * 86400000L, true);
        invite(FRIEND, ME, "Received ended", -7200000, false);
        // the one-shot checks that end the tabs' loading find the user's invitations by their ids
        assertEquals("Received ended", first(UsersApi.checkCountUserInvitationFlowable(ME, false, true)));
        // The window from now to a day ahead finds only the sent invitation that starts in a
        // minute.
        assertEquals("Today sent", first(UsersApi.checkCountUserInvitationsFilteredByDate(ME, Calendar.getInstance(), inADay())));

        // as the drawer's "received" item opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class)
                .putExtra(UserProfileActivity.TAG_PAGER_POSITION, 2);
        ActivityController<UserProfileActivity> shown = Robolectric.buildActivity(UserProfileActivity.class, intent).setup();
        UserProfileActivity profile = shown.get();
        // The header fills asynchronously from the user node, so the test waits for the name.
        TestHost.waitFor(() -> "Omar".equals(((TextView) profile.findViewById(R.id.name)).getText().toString()));
        assertEquals(ME, ((TextView) profile.findViewById(R.id.phone)).getText().toString());
        // The progress view is hidden once the user info has loaded.
        assertEquals(View.GONE, profile.findViewById(R.id.info_progress).getVisibility());
        assertEquals(2, profile.pager.getCurrentItem());

        // The last tab is waited on; by then the tab assertions below hold.
        TestHost.waitFor(() -> titles(profile, 4).size() == 1);
        assertEquals(Collections.singletonList("Today sent"), titles(profile, 0));
        assertEquals(Collections.singletonList("Today sent"), titles(profile, 1));
        assertEquals(Collections.singletonList("Received"), titles(profile, 2));
        assertEquals(Collections.singletonList("Sent ended"), titles(profile, 3));
        assertEquals(Collections.singletonList("Received ended"), titles(profile, 4));

        // Each change of an invitation rebinds its card, whose listeners take the place of the
        // earlier ones (the change animation's second card listens too).
        DatabaseReference notice = FirebaseDatabase.getInstance().getReference().child("INVITATIONS").child(received).child("notice");
        // The listener count is taken after the first change, once the card has rebound at least
        // once.
        int listening = 0;
        for (int i = 1; i <= 3; i++) {
            String text = "Bring water " + i;
            notice.setValue(text);
            // Each notice must reach the pager before the next change is made.
            TestHost.waitFor(() -> TestHost.withText(profile.pager, text) != null);
            if (i == 1) listening = TestHost.databaseListeners();
        }
        // Two more rebinds leave the count equal, so each rebind replaces listeners instead of
        // adding to them.
        assertEquals(listening, TestHost.databaseListeners());

        // restored: the tabs list again, and the destroyed screen's lists no longer listen
        RecyclerView.Adapter<?> before = ((RecyclerView) page(profile, 1).getView().findViewById(R.id.listView)).getAdapter();
        // The restore saves and destroys the screen, then rebuilds it from the saved state.
        UserProfileActivity restored = restore(shown, intent);
        // A new running sent invitation appears on the restored tab 1, making two entries.
        invite(ME, FRIEND, "Later sent", 120000, true);
        TestHost.waitFor(() -> titles(restored, 1).size() == 2);
        // The old screen's adapter still holds one entry, so it stopped listening when destroyed.
        assertEquals(1, before.getItemCount());
    }

    /**
     * Writes an invitation from one phone to another at a fixed place and returns its id.
     */
    private static String invite(String from, String to, String title, long startIn, boolean running) {
        // The invitation's sender comes from this property, so it is switched to the sender for
        // the write.
        System.setProperty("firebase.auth.phone", from);
        NearbyPlacesSearchResult mosque = new NearbyPlacesSearchResult();
        mosque.setPlaceId("mq-alnoor");
        // The invitee list holds only the receiving phone.
        String id = MosqueProfileActivityTest.invite(mosque, title, startIn, running, to);
        // The property is set back to ME, so later reads act as the signed-in user.
        System.setProperty("firebase.auth.phone", ME);
        return id;
    }
}
