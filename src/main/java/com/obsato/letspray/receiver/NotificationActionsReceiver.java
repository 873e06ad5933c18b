/*
 * Handles the invitation response action sent from a notification. It clears the app's
 * notifications, reads the invitation ID and chosen state from the extras, and writes that state
 * for the signed-in user's phone number to the invitation.
 */
package com.obsato.letspray.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obsato.letspray.firebase.FirebaseModel;
import com.obsato.letspray.firebase.service.MyFirebaseMessagingService;
import com.google.firebase.auth.FirebaseAuth;

public class NotificationActionsReceiver extends BroadcastReceiver {

    public static final String ACTION_INVITATION_RESPONSE = "com.obsato.ACTION_INVITATION_RESPONSE";
    /**
     * Extra key for the invitation ID; AlarmManagerReceiver reads its ID with the same key.
     */
    public static final String TAG_INVITATION_ID = "TAG_INVITATION_ID";
    /**
     * Holds the name of an INVITATION_INVITEE_STATE constant as a string.
     */
    public static final String TAG_INVITATION_INVITEE_STATE = "TAG_INVITATION_INVITEE_STATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) return;
        // Any other action falls to the default case and is ignored.
        switch (intent.getAction()) {
            case ACTION_INVITATION_RESPONSE:
                MyFirebaseMessagingService.clearNotifications(context);
                handleInvitationResponse(intent.getExtras());
                break;
            default:
                break;
        }
    }

    private void handleInvitationResponse(Bundle bundle) {
        String invitationId = bundle.containsKey(TAG_INVITATION_ID) ? bundle.getString(TAG_INVITATION_ID) : null;
        // The string must exactly match a constant name, such as "ACCEPT"; valueOf throws
        // IllegalArgumentException for any other name.
        FirebaseModel.INVITATION_INVITEE_STATE invitationInviteeState = bundle.containsKey(TAG_INVITATION_INVITEE_STATE) ? FirebaseModel.INVITATION_INVITEE_STATE.valueOf(bundle.getString(TAG_INVITATION_INVITEE_STATE)) : null;
        // An update is written only when both an ID and a state are present.
        if (invitationId == null || invitationInviteeState == null) return;
        FirebaseModel.InvitationApi.updateInviteeState(invitationId,FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber(), invitationInviteeState);
    }
}
