package com.obsato.letspray.ui.fragments.contacts;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.obsato.letspray.config.Utility;
import com.obsato.letspray.firebase.FirebaseModel;
import com.obsato.letspray.service.RefreshContactsService;
import com.google.firebase.auth.FirebaseAuth;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Base of the contact picking steps: owns the contacts permission and starts the refresh service
 * that checks the device's contacts against the app's users.
 */
public class BaseContacts extends Fragment {
    private static final int REQUEST_CONTACTS_PERMISSION = 7;

    public static boolean needPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the contacts permission first when it is missing; the service starts once it is
     * granted.
     */
    protected void startRefreshService() {
        if (needPermission(getContext())) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS_PERMISSION);
            return;
        }
        getContext().startService(new Intent(getContext(), RefreshContactsService.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CONTACTS_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startRefreshService();
    }

    /**
     * One phone number of a device contact. The phone number, in E.164 as the USERS keys are, is
     * its identity; the photo is held as a string so the contact survives the Gson cache.
     */
    public static class Contact implements Comparable<Contact> {
        private String displayName;
        private String phoneNumber;
        private String photo;
        private boolean enable;
        private boolean selected;
        private FirebaseModel.INVITATION_INVITEE_STATE state = FirebaseModel.INVITATION_INVITEE_STATE.IGNORE;
        public String serverName;
        public boolean isLast;

        public Contact() {
        }

        public Contact(String displayName, String phoneNumber, String photo) {
            this.displayName = displayName;
            this.phoneNumber = phoneNumber;
            this.photo = photo;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public Uri getPhoto() {
            return photo == null ? null : Uri.parse(photo);
        }

        public void setPhoto(Uri photo) {
            this.photo = photo == null ? null : photo.toString();
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setServerName(String serverName) {
            this.serverName = serverName;
        }

        public FirebaseModel.INVITATION_INVITEE_STATE getState() {
            return state;
        }

        public void setState(FirebaseModel.INVITATION_INVITEE_STATE state) {
            this.state = state;
        }

        /**
         * By display name, ignoring case; contacts without a name come first.
         */
        @Override
        public int compareTo(@NonNull Contact contact) {
            String a = displayName == null ? "" : displayName;
            String b = contact.displayName == null ? "" : contact.displayName;
            return a.compareToIgnoreCase(b);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Contact && (phoneNumber == null ? ((Contact) o).phoneNumber == null : phoneNumber.equals(((Contact) o).phoneNumber));
        }

        @Override
        public int hashCode() {
            return phoneNumber == null ? 0 : phoneNumber.hashCode();
        }
    }

    /**
     * Reads the device's contacts, one per phone number, on the calling thread.
     */
    public static class RxContacts {
        private final Context context;

        public RxContacts(Context context) {
            this.context = context;
        }

        /**
         * Hands each contact to the callback, numbers in E.164 (local numbers taken to be in the
         * country of the signed-in user's number); the last one comes flagged isLast.
         */
        public void fetch(OnContactFetched onContactFetched) {
            String region = null;
            try {
                PhoneNumberUtil util = PhoneNumberUtil.getInstance();
                region = util.getRegionCodeForNumber(util.parse(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber(), null));
            } catch (NumberParseException ignored) {
            }
            String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_URI};
            try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) {
                if (cursor == null)
                    return;
                while (cursor.moveToNext()) {
                    String number = cursor.getString(1);
                    Contact contact = new Contact(cursor.getString(0), number == null ? null : Utility.cleanPhone(region, number), cursor.getString(2));
                    contact.isLast = cursor.isLast();
                    onContactFetched.onContactFetched(contact);
                }
            }
        }

        public interface OnContactFetched {
            void onContactFetched(Contact contact);
        }
    }
}
