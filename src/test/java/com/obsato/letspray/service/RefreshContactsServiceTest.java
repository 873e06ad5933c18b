/*
 * Checks the contacts step of adding an invitation together with RefreshContactsService. The
 * device's contacts come from a provider registered for the contacts authority, and one number is
 * already a user in the database. After the service runs, the step lists app users and others, and
 * both lists are cached. A second run after the others join leaves the non-user list empty. The
 * service is run by hand from the intent the step started, and the cache is polled until it fills.
 */
package com.obsato.letspray.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.obsato.letspray.R;
import com.obsato.letspray.config.CacheConfig;
import com.obsato.letspray.config.Utility;
import com.obsato.letspray.ui.fragments.add_invitation.FragmentPhaseContacts;
import com.obsato.letspray.ui.fragments.contacts.BaseContacts.Contact;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RefreshContactsServiceTest {

    /** The device's contacts: one row per phone number. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns follow the caller's projection, and each row fills three of them, so
            // MatrixCursor.addRow throws unless the query asks for exactly three.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Numbers come in local, international and short forms; the three-digit number does
            // not appear in either cached list below.
            cursor.addRow(new Object[]{"Ali", "0100 000 0002", null});
            cursor.addRow(new Object[]{"Sara", "+20 100 000 0003", null});
            cursor.addRow(new Object[]{"Omar", "+20 100 000 0004", null});
            cursor.addRow(new Object[]{"Police", "122", null});
            return cursor;
        }

        /**
         * The remaining operations are not used and return neutral values.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void splitsContactsIntoAppUsersAndOthersForTheContactsStep() throws Exception {
        // Registered before the activity exists, so every contacts query in the test reaches this
        // provider.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        // Makes the first contact an app user, stored under its number in international form.
        FirebaseDatabase.getInstance().getReference().child("USERS").child("+201000000002").child("name").setValue("Ali M.");
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        FragmentPhaseContacts step = new FragmentPhaseContacts();
        step.setUserVisibleHint(true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, step).commitNow();
        // One second of main-looper time lets the step find the cache empty and start the service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // An empty cache makes the step start the refresh service.
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(RefreshContactsService.class.getName(), started.getComponent().getClassName());
        // Runs the started intent synchronously through onHandleIntent.
        Robolectric.buildIntentService(RefreshContactsService.class, started).create().handleIntent();
        ShadowLooper.idleMainLooper();

        // The step lists the app user first, and offers to invite the other.
        RecyclerView list = activity.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        // Only laid-out rows are children, and a row without a name view is skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null)
                rows.add(name.getText() + (list.getChildAt(i).findViewById(R.id.inviteButton).getVisibility() == View.VISIBLE ? " (invite)" : ""));
        }
        // The app user comes first, then the others as Omar and Sara, the same order as the cached
        // list checked below.
        assertEquals("[Ali, Omar (invite), Sara (invite)]", rows.toString());

        // Both lists are cached for the next time the step opens.
        CacheConfig cache = CacheConfig.create(activity);
        // Polls for up to about 2 seconds (200 × 10 ms) until the non-user list has been written.
        for (int i = 0; i < 200 && cache.getContactsListData(false).getValue().isEmpty(); i++)
            Thread.sleep(10);
        // The local number 0100 000 0002 is cached as +201000000002, the same form as the numbers
        // written with +20.
        assertEquals("+201000000002", phones(cache.getContactsListData(true).getValue()));
        assertEquals("+201000000004 +201000000003", phones(cache.getContactsListData(false).getValue()));

        // Once the others use the app too, the next refresh leaves no one cached as not using it.
        FirebaseDatabase.getInstance().getReference().child("USERS").child("+201000000003").child("name").setValue("Sara");
        FirebaseDatabase.getInstance().getReference().child("USERS").child("+201000000004").child("name").setValue("Omar");
        // Runs the same intent again; the poll below waits for three users and no others.
        Robolectric.buildIntentService(RefreshContactsService.class, started).create().handleIntent();
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 200 && (cache.getContactsListData(true).getValue().size() < 3 || !cache.getContactsListData(false).getValue().isEmpty()); i++)
            Thread.sleep(10);
        // The user list now holds all three, Ali first, then Omar and Sara in their earlier order.
        assertEquals("+201000000002 +201000000004 +201000000003", phones(cache.getContactsListData(true).getValue()));
        assertEquals("", phones(cache.getContactsListData(false).getValue()));
        // another country's number keeps its code; an impossible one is kept as its digits
        assertEquals("+966501234567", Utility.cleanPhone("EG", "+966 50 123 4567"));
        assertEquals("123", Utility.cleanPhone("EG", "1-2-3"));
    }

    /**
     * Joins the numbers with single spaces; an empty list gives an empty string.
     */
    private static String phones(List<Contact> contacts) {
        StringBuilder b = new StringBuilder();
        for (Contact contact : contacts)
            b.append(b.length() > 0 ? " " : "").append(contact.getPhoneNumber());
        return b.toString();
    }
}
