/* Stand-in for Firebase Authentication (a sign-in service): a plain stand-in where one user is always signed in,
 * with the E.164 phone number given by the system property firebase.auth.phone (default +201000000001). */
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser user;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        String phone = System.getProperty("firebase.auth.phone", "+201000000001");
        if (user == null || !phone.equals(user.getPhoneNumber())) user = new FirebaseUser(phone);
        return user;
    }
}
