package com.obsato.letspray.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.iid.FirebaseInstanceId;
import com.obsato.letspray.firebase.FirebaseModel.INVITATION_INVITEE_STATE;
import com.obsato.letspray.firebase.FirebaseModel.InvitationApi;
import com.obsato.letspray.firebase.FirebaseModel.UsersApi;
import com.obsato.letspray.firebase.service.MyFirebaseInstanceIDService;
import com.obsato.letspray.models.PrayerInvitation;
import com.obsato.letspray.models.map.NearbyPlacesSearchResult;
import com.obsato.letspray.ui.fragments.contacts.BaseContacts;

import durdinapps.rxfirebase2.RxFirebaseChildEvent;
import durdinapps.rxfirebase2.RxFirebaseChildEvent.EventType;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.TestSubscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FirebaseModelTest {

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        System.clearProperty("firebase.auth.phone");
    }

    @Test
    public void invitationIsListedAnsweredAndDeleted() {
        String me = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
        String invitee = "+201000000042";
        String mosqueId = "mosque-" + System.nanoTime();
        NearbyPlacesSearchResult mosque = new NearbyPlacesSearchResult();
        mosque.setPlaceId(mosqueId);
        PrayerInvitation prayerInvitation = new PrayerInvitation();
        prayerInvitation.setMosqueInformation(mosque);
        prayerInvitation.setContactSet(new HashSet<>(Collections.singleton(new BaseContacts.Contact("Ali", invitee, null))));
        prayerInvitation.setStartDate(new Date(System.currentTimeMillis() + 3600000));
        prayerInvitation.setEndDate(new Date(System.currentTimeMillis() + 7200000));
        prayerInvitation.setEventType(FirebaseModel.EVENT_TYPE.PUBLIC);
        prayerInvitation.setInvitationType(FirebaseModel.INVITATION_TYPE.EVENT);
        prayerInvitation.setTitle("Dars");
        prayerInvitation.setRunning(true);

        String id = InvitationApi.AddInvitation(prayerInvitation, FirebaseModel.INVITATION_ADMIN_STATE.ADDED);
        TestSubscriber<DataSnapshot> stored = InvitationApi.getAllInvitationByID(id).test();
        TestSubscriber<RxFirebaseChildEvent<DataSnapshot>> sent = UsersApi.getUserInvitationFlowable(me, true, false).test();
        TestSubscriber<RxFirebaseChildEvent<DataSnapshot>> received = UsersApi.getUserInvitationFlowable(invitee, false, false).test();
        TestSubscriber<RxFirebaseChildEvent<DataSnapshot>> atMosque = UsersApi.getMosqueInvitations(mosqueId, false).test();
        TestSubscriber<DataSnapshot> answer = InvitationApi.getMyInviteeStatusByInvitationID(id, invitee).test();
        ShadowLooper.idleMainLooper();

        FirebaseModel.Invitation invitation = last(stored).getValue(FirebaseModel.Invitation.class);
        assertEquals("Dars", invitation.title);
        assertEquals(me, invitation.senderData.phone);
        assertEquals(prayerInvitation.getStartDate(), invitation.startDate);
        for (TestSubscriber<RxFirebaseChildEvent<DataSnapshot>> list : Arrays.asList(sent, received, atMosque))
            assertEquals(Collections.singletonList(EventType.ADDED), events(list, id));
        assertEquals(INVITATION_INVITEE_STATE.IGNORE, last(answer).getValue(INVITATION_INVITEE_STATE.class));

        InvitationApi.updateInviteeState(id, invitee, INVITATION_INVITEE_STATE.ACCEPT);
        ShadowLooper.idleMainLooper();
        assertEquals(INVITATION_INVITEE_STATE.ACCEPT, last(answer).getValue(INVITATION_INVITEE_STATE.class));

        InvitationApi.deleteInvitation(invitation);
        ShadowLooper.idleMainLooper();
        assertFalse(last(stored).exists());
        for (TestSubscriber<RxFirebaseChildEvent<DataSnapshot>> list : Arrays.asList(sent, received, atMosque))
            assertEquals(Arrays.asList(EventType.ADDED, EventType.REMOVED), events(list, id));
    }

    @Test
    public void profileNameAndTokenReachTheUserNode() {
        String phone = "+201000000077";
        System.setProperty("firebase.auth.phone", phone);
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        UsersApi.updateMyName("Omar", null);
        UsersApi.updateMine();

        FirebaseModel.User[] found = new FirebaseModel.User[1];
        UsersApi.getUser(phone, null, (user, invitationId) -> found[0] = user);
        ShadowLooper.idleMainLooper();
        assertEquals("Omar", found[0].name);
        assertTrue(found[0].notificationToken.get(FirebaseInstanceId.getInstance().getToken()));
    }

    private static <T> T last(TestSubscriber<T> subscriber) {
        return subscriber.values().get(subscriber.valueCount() - 1);
    }

    private static List<EventType> events(TestSubscriber<RxFirebaseChildEvent<DataSnapshot>> subscriber, String key) {
        List<EventType> types = new ArrayList<>();
        for (RxFirebaseChildEvent<DataSnapshot> event : subscriber.values())
            if (event.getKey().equals(key)) types.add(event.getEventType());
        return types;
    }
}
