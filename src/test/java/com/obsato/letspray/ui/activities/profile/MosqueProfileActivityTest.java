package com.obsato.letspray.ui.activities.profile;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obsato.letspray.R;
import com.obsato.letspray.TestHost;
import com.obsato.letspray.api.GoogleApiSearchBase;
import com.obsato.letspray.firebase.FirebaseModel;
import com.obsato.letspray.models.MosqueInformation;
import com.obsato.letspray.models.PrayerInvitation;
import com.obsato.letspray.models.distancematrix.DistanceMatrixResult;
import com.obsato.letspray.models.map.NearbyPlacesSearchResult;
import com.obsato.letspray.models.map.PlaceNearbySearchBaseClass;
import com.obsato.letspray.ui.fragments.contacts.BaseContacts;

import durdinapps.rxfirebase2.RxFirebaseRecyclerAdapter;

import io.reactivex.Maybe;
import io.reactivex.observers.TestObserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.googleweb.GoogleWebServer;

@RunWith(RobolectricTestRunner.class)
public class MosqueProfileActivityTest {

    @Test
    public void detailsTabShowsThePlaceFromTheDetailsCallAndTheTabsListItsInvitations() throws Exception {
        GoogleWebServer.start();
        TestHost.signIn("+201000000031");
        Context app = RuntimeEnvironment.getApplication();
        Location here = new Location("");
        here.setLatitude(31.9520);
        here.setLongitude(35.9100);
        // the home panel's mosque: the nearest of the nearby search, with its distance matrix element
        PlaceNearbySearchBaseClass nearby = GoogleApiSearchBase.getNearbySearchObservable(app, here).blockingFirst();
        List<MosqueInformation> mosques = MosqueInformation.create(nearby, GoogleApiSearchBase
                .getDistanceMatrixObservable(GoogleApiSearchBase.TravelModes.driving, nearby, app, here).blockingFirst());
        MosqueInformation huda = mosques.get(0);
        // a Distance Matrix answer without rows (an error or zero results) leaves each mosque an empty element
        assertEquals(mosques.size(), MosqueInformation.create(nearby, new Gson().fromJson("{\"rows\":[]}", DistanceMatrixResult.class)).size());
        invite(huda.nearbyPlacesSearchResult, "Today", 60000, true);
        invite(huda.nearbyPlacesSearchResult, "Past", -7200000, false);
        invite(mosques.get(1).nearbyPlacesSearchResult, "Elsewhere", 60000, true);
        // the one-shot checks that end the tabs' loading find the mosque's invitations by their ids
        String id = huda.nearbyPlacesSearchResult.getPlaceId();
        assertEquals("Past", first(FirebaseModel.UsersApi.checkCountMosqueInvitations(id, true)));
        assertEquals("Today", first(FirebaseModel.UsersApi.checkCountMosqueInvitationsFilteredByDate(id, Calendar.getInstance(), inADay())));

        Intent intent = new Intent(app, MosqueProfileActivity.class)
                .putExtra("mosque_information", new GsonBuilder().create().toJsonTree(huda).getAsJsonObject().toString());
        ActivityController<MosqueProfileActivity> shown = Robolectric.buildActivity(MosqueProfileActivity.class, intent).setup();
        MosqueProfileActivity profile = shown.get();
        View info = page(profile, 0).getView();
        // the phone and the second photo come only with the details call
        TestHost.waitFor(() -> "06 461 0202".equals(text(info, R.id.phone)));
        assertEquals("Al-Huda Mosque", text(info, R.id.name));
        assertEquals("Zahran St, Amman", text(info, R.id.address));
        assertEquals("4.4", text(info, R.id.rate));
        assertEquals(2, ((RecyclerView) info.findViewById(R.id.gallery_listview)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) info.findViewById(R.id.reviews_listview)).getAdapter().getItemCount());

        // today's, all running and archived invitations of this mosque
        TestHost.waitFor(() -> titles(profile, 3).size() == 1);
        assertEquals(Collections.singletonList("Today"), titles(profile, 1));
        assertEquals(Collections.singletonList("Today"), titles(profile, 2));
        assertEquals(Collections.singletonList("Past"), titles(profile, 3));

        // a low-memory event after the images were loaded
        profile.onLowMemory();
        // restored: the tabs list again, and the destroyed screen's lists no longer listen
        RecyclerView.Adapter<?> before = ((RecyclerView) page(profile, 1).getView().findViewById(R.id.listView)).getAdapter();
        MosqueProfileActivity restored = restore(shown, intent);
        invite(huda.nearbyPlacesSearchResult, "Later", 120000, true);
        TestHost.waitFor(() -> titles(restored, 1).size() == 2);
        assertEquals(1, before.getItemCount());
    }

    /**
     * Saves and destroys the shown screen, then makes it again from the saved state, as after the
     * process was gone; the restored tabs' queries have time to answer before their views exist.
     */
    @SuppressWarnings("unchecked")
    static <T extends FragmentActivity> T restore(ActivityController<T> shown, Intent intent) throws InterruptedException {
        Bundle state = new Bundle();
        shown.saveInstanceState(state).pause().stop().destroy();
        ActivityController<T> again = Robolectric.buildActivity((Class<T>) shown.get().getClass(), intent).create(state);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            TestHost.idle();
        }
        return again.start().postCreate(state).resume().visible().get();
    }

    /** A public invitation from the signed-in user at the mosque, starting in startIn ms, for an hour. */
    static String invite(NearbyPlacesSearchResult mosque, String title, long startIn, boolean running, String... invitees) {
        PrayerInvitation invitation = new PrayerInvitation();
        invitation.setMosqueInformation(mosque);
        invitation.setContactSet(new HashSet<>());
        for (String phone : invitees)
            invitation.getContactSet().add(new BaseContacts.Contact(phone, phone, null));
        invitation.setStartDate(new Date(System.currentTimeMillis() + startIn));
        invitation.setEndDate(new Date(System.currentTimeMillis() + startIn + 3600000));
        invitation.setEventType(FirebaseModel.EVENT_TYPE.PUBLIC);
        invitation.setInvitationType(FirebaseModel.INVITATION_TYPE.EVENT);
        invitation.setTitle(title);
        invitation.setRunning(running);
        return FirebaseModel.InvitationApi.AddInvitation(invitation, FirebaseModel.INVITATION_ADMIN_STATE.ADDED);
    }

    /** The title of the invitation a one-shot check finds. */
    static String first(Maybe<DataSnapshot> check) {
        TestObserver<DataSnapshot> found = check.test();
        TestHost.waitFor(found::isTerminated);
        return found.values().get(0).getValue(FirebaseModel.Invitation.class).title;
    }

    static Calendar inADay() {
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 1);
        return end;
    }

    /** The titles listed on the activity's pager page. */
    @SuppressWarnings("unchecked")
    static List<String> titles(FragmentActivity activity, int page) {
        RecyclerView list = page(activity, page).getView().findViewById(R.id.listView);
        RxFirebaseRecyclerAdapter<?, FirebaseModel.Invitation> adapter = (RxFirebaseRecyclerAdapter<?, FirebaseModel.Invitation>) list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++)
            titles.add(adapter.getItem(i).title);
        return titles;
    }

    /** The pager's fragment at the position, the restored one after a restore. */
    static android.support.v4.app.Fragment page(FragmentActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
