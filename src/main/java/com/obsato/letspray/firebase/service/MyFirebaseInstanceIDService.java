package com.obsato.letspray.firebase.service;

import com.obsato.letspray.firebase.FirebaseModel;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import timber.log.Timber;

/**
 * Keeps this device's messaging token under the signed-in user, so push messages reach it.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        forceRefreshToken();
    }

    /**
     * Stores the current token under USERS/<phone>/notificationToken; nothing is written while
     * there is no token or no signed-in user.
     */
    public static void forceRefreshToken() {
        String token = FirebaseInstanceId.getInstance().getToken();
        Timber.d("Refreshed token: " + token);
        FirebaseModel.UsersApi.updateToken(token);
    }
}
