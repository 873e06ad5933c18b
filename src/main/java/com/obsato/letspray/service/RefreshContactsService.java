/*
 * Reads the device contacts, drops unusable entries and the user's own number, checks each
 * remaining contact against the users database, and posts every checked contact on the EventBus.
 * When the contact marked last comes back, the collected contacts are split by isEnable into two
 * sorted lists. Any phone number already in either list is skipped, and both lists are then
 * written to the cache.
 */
package com.obsato.letspray.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.obsato.letspray.config.CacheConfig;
import com.obsato.letspray.firebase.FirebaseModel;
import com.obsato.letspray.ui.fragments.contacts.BaseContacts;
import com.obsato.letspray.ui.fragments.contacts.BaseContacts.Contact;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RefreshContactsService extends IntentService {
    private List<Contact> contacts;
    /**
     * The most recent contact that passed filter, used to carry the last flag when the final
     * contact itself is dropped.
     */
    private Contact lastKept;


    /**
     * These lists are not cleared per intent, so entries from earlier requests in the same service
     * instance stay and block repeats of their numbers.
     */
    private List<Contact> enabledArray = new LinkedList<>();
    private List<Contact> disabledArray = new LinkedList<>();


    public RefreshContactsService() {
        super("RefreshContactsService");
    }

    public RefreshContactsService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Reset for each request so every fetch starts with an empty collection and no kept
        // contact.
        contacts = new LinkedList<>();
        lastKept = null;
        requestContacts();
    }


    private Contact filter(Contact contact) {
        Log.i("TAG_CONTACT", "phone : " + (contact == null ? "isnull" : contact.getPhoneNumber()));
        String userPhoneNumber = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
        boolean isLast = contact != null && contact.isLast;
        // For example "0123456789" has 10 characters and is dropped; a number of 11 or more
        // characters is kept unless it equals the user's own.
        if (contact == null || contact.getPhoneNumber() == null || contact.getPhoneNumber().isEmpty() || contact.getPhoneNumber().length() <= 10 || contact.getPhoneNumber().equals(userPhoneNumber)) {
            contact = null;
        }
        // When the last contact is dropped, the most recently kept contact is flagged as last and
        // returned in its place, so the completion step runs after a real entry.
        if (contact == null && isLast && lastKept != null) {
            lastKept.isLast = true;
            return lastKept;
        }
        if (contact != null) lastKept = contact;
        return contact;
    }

    protected void requestContacts() {
        // Without contact permission nothing is fetched, posted or cached.
        if (BaseContacts.needPermission(this)) return;

        new BaseContacts.RxContacts(this)
                .fetch(contact -> {
                    contact = filter(contact);
                    if (contact == null) return;
                    FirebaseModel.UsersApi.checkContactOnce(contact, checkedContact -> {
                        if (checkedContact == null) return;
                        contacts.add(checkedContact);
                        EventBus.getDefault().post(checkedContact);
                        // Caching waits for the contact flagged last; if its check returns null,
                        // nothing is cached for this request.
                        if (checkedContact.isLast) cacheContactLists();
                    });
                });
    }

    private void cacheContactLists() {
        if (contacts == null) {
            return;
        }
        for (Contact contact : contacts) {

            boolean isExcite = false;
            // Duplicates are found by comparing phone numbers with equals, first against the
            // enabled list and then the disabled one.
            for (Contact storedContact : enabledArray) {
                if (contact.getPhoneNumber().equals(storedContact.getPhoneNumber())) {
                    isExcite = true;
                    break;
                }
            }
            if (isExcite) {
                continue;
            }

            for (Contact storedContact : disabledArray) {
                if (contact.getPhoneNumber().equals(storedContact.getPhoneNumber())) {
                    isExcite = true;
                    break;
                }
            }
            if (isExcite) {
                continue;
            }


            if (contact.isEnable()) {
                enabledArray.add(contact);
                // Sorting after each insert keeps both lists in Contact's natural order, which
                // Collections.sort requires to be Comparable.
                Collections.sort(enabledArray);
            } else {
                disabledArray.add(contact);
                Collections.sort(disabledArray);
            }
        }

        // Both lists are written even when no new contact was added.
        saveCache();
    }

    public void saveCache() {
        CacheConfig.saveContactsListData(this, enabledArray,true);
        CacheConfig.saveContactsListData(this, disabledArray,false);
    }
}
