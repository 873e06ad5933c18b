package com.obsato.letspray.ui.activities.profile;

import static com.obsato.letspray.ui.activities.profile.MosqueProfileActivityTest.titles;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.obsato.letspray.R;
import com.obsato.letspray.TestHost;
import com.obsato.letspray.firebase.FirebaseModel;
import com.obsato.letspray.models.PrayerInvitation;
import com.obsato.letspray.models.map.NearbyPlacesSearchResult;
import com.obsato.letspray.ui.fragments.contacts.BaseContacts;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {
    private static final String ME = "+201000000041", FRIEND = "+201000000042";

    @Before
    public void setUp() {
        TestHost.signIn(ME);
    }

    @Test
    public void headerFromTheUserNodeAndTheFiveTabsListTheirInvitations() {
        DatabaseReference node = FirebaseDatabase.getInstance().getReference().child("USERS").child(ME);
        node.child("name").setValue("Omar");
        node.child("phone").setValue(ME);
        invite(ME, FRIEND, "Today sent", 60000, true);
        invite(ME, FRIEND, "Sent ended", -7200000, false);
        invite(FRIEND, ME, "Received", 2 * 86400000L, true);
        invite(FRIEND, ME, "Received ended", -7200000, false);

        // as the drawer's "received" item opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class)
                .putExtra(UserProfileActivity.TAG_PAGER_POSITION, 2);
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        TestHost.waitFor(() -> "Omar".equals(((TextView) profile.findViewById(R.id.name)).getText().toString()));
        assertEquals(ME, ((TextView) profile.findViewById(R.id.phone)).getText().toString());
        assertEquals(View.GONE, profile.findViewById(R.id.info_progress).getVisibility());
        assertEquals(2, profile.pager.getCurrentItem());

        TestHost.waitFor(() -> titles(profile, 4).size() == 1);
        assertEquals(Collections.singletonList("Today sent"), titles(profile, 0));
        assertEquals(Collections.singletonList("Today sent"), titles(profile, 1));
        assertEquals(Collections.singletonList("Received"), titles(profile, 2));
        assertEquals(Collections.singletonList("Sent ended"), titles(profile, 3));
        assertEquals(Collections.singletonList("Received ended"), titles(profile, 4));
    }

    private static void invite(String from, String to, String title, long startIn, boolean running) {
        System.setProperty("firebase.auth.phone", from);
        NearbyPlacesSearchResult mosque = new NearbyPlacesSearchResult();
        mosque.setPlaceId("mq-alnoor");
        PrayerInvitation invitation = new PrayerInvitation();
        invitation.setMosqueInformation(mosque);
        invitation.setContactSet(new HashSet<>(Collections.singleton(new BaseContacts.Contact("Friend", to, null))));
        invitation.setStartDate(new Date(System.currentTimeMillis() + startIn));
        invitation.setEndDate(new Date(System.currentTimeMillis() + startIn + 3600000));
        invitation.setEventType(FirebaseModel.EVENT_TYPE.PUBLIC);
        invitation.setInvitationType(FirebaseModel.INVITATION_TYPE.EVENT);
        invitation.setTitle(title);
        invitation.setRunning(running);
        FirebaseModel.InvitationApi.AddInvitation(invitation, FirebaseModel.INVITATION_ADMIN_STATE.ADDED);
        System.setProperty("firebase.auth.phone", ME);
    }
}
