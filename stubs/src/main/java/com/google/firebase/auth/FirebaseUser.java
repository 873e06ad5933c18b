/* Stand-in for Firebase Authentication's FirebaseUser (see FirebaseAuth): profile changes apply at once and
 * return completed Tasks of play-services-tasks. */
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String phoneNumber;
    private String displayName;
    private Uri photoUrl;
    private String email;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public String getEmail() {
        return email;
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        // Only non-null request values apply here, so a name or photo once set can't be cleared.
        if (request.displayName != null) displayName = request.displayName;
        if (request.photoUri != null) photoUrl = request.photoUri;
        return Tasks.forResult(null);
    }

    public Task<Void> updateEmail(String email) {
        this.email = email;
        return Tasks.forResult(null);
    }
}
