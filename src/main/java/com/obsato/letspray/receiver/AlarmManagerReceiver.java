/*
 * Decides whether an alarm broadcast should ring. It checks the alarm preferences, reads the
 * invitation once and checks that it is running and close to its time. It then reads the signed-in
 * user's invitee state and opens AlarmActivity only if that state is ACCEPT. Each step runs inside
 * the previous step's subscriber, so the context, extras and invitation ID captured before the
 * first lookup are kept in fields for the later callbacks.
 */
package com.obsato.letspray.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obsato.letspray.config.PreferenceUtility;
import com.obsato.letspray.firebase.FirebaseModel;
import com.obsato.letspray.ui.activities.screen.AlarmActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

import timber.log.Timber;

public class AlarmManagerReceiver extends BroadcastReceiver {


    public static final String ACTION = "com.obsato.letspray.alarmManagerReceiver";
    /**
     * Set on every onReceive before any lookup starts, and used by the asynchronous callbacks for
     * preferences and for starting the activity.
     */
    private Context context;
    /**
     * The extras that triggered the alarm, forwarded unchanged to AlarmActivity once the invitee
     * is found to have accepted.
     */
    private Bundle extras;
    private String invitationId;


    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Broadcasts without extras are ignored, since both the invitation ID and the Fajr flag
        // come from them.
        if (intent.getExtras() == null) return;
        Bundle extras = intent.getExtras();
        handleResult(extras);
    }

    private void handleResult(Bundle extras) {
        boolean isFajr = false;

        // A missing flag counts as not Fajr.
        if (extras.containsKey("TAG_IS_FAJR")) {
            isFajr = extras.getBoolean("TAG_IS_FAJR");
        }
        // Passes when the general alarm setting is on, or when this is a Fajr alarm and the Fajr
        // setting is on; a non-Fajr alarm with only the Fajr setting on stops here.
        if ((PreferenceUtility.open(context).isFajrAlarmEnable() && isFajr) || (PreferenceUtility.open(context).isAlarmsEnable())) {
            this.extras = extras;
            invitationId = extras.getString(NotificationActionsReceiver.TAG_INVITATION_ID);

            // The lookup runs on the IO scheduler and its result is handled on the main thread,
            // which later starts an activity. Only the current value is checked: later changes to
            // the invitation must not ring again.
            FirebaseModel.InvitationApi.getAllInvitationByID(invitationId)
                    .take(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::manageInvitation, Timber::e);

        }
    }

    private void manageInvitation(DataSnapshot snapshot) {
        if (!snapshot.exists()) {
            return;
        }
        FirebaseModel.Invitation invitation = snapshot.getValue(FirebaseModel.Invitation.class);
        if (invitation == null) return;
        if (invitation.getIsRunning()) {
            // Minutes become milliseconds in int arithmetic, so a 10-minute setting gives 600000.
            int beforeReminderInMillis = PreferenceUtility.open(context).getDefaultBeforeReminderInMinute() * 60 * 1000;
            long nowMili = Calendar.getInstance().getTimeInMillis();
            long invitationStartTime = invitation.time - beforeReminderInMillis;
            // invitationStartTime already has the lead subtracted, so only times strictly between
            // time minus twice the lead and time itself go on: with a 600000 ms lead and an
            // invitation at T, it rings only from T-1200000 to T, both ends excluded.
            if (nowMili >= invitationStartTime + beforeReminderInMillis || nowMili <= invitationStartTime - beforeReminderInMillis) {
                return;
            }
        } else {
            // Invitations that are not running never ring.
            return;
        }
        // With nobody signed in there is no answer of mine to check.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) return;
        String phoneNumber = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
        // The invitation's sender counts as its admin, and that user's own state is read through a
        // separate query from other invitees'.
        boolean isAdmin = phoneNumber != null && phoneNumber.equals(invitation.senderData.phone);
        (isAdmin ?
                FirebaseModel.InvitationApi.getMyInviteeStatusByInvitationIDAsAdmin(invitationId, phoneNumber) :
                FirebaseModel.InvitationApi.getMyInviteeStatusByInvitationID(invitationId, phoneNumber))
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::manageState, Timber::e);
    }

    private void manageState(DataSnapshot snapshot) {
        FirebaseModel.INVITATION_INVITEE_STATE invitationInviteeState = snapshot.getValue(FirebaseModel.INVITATION_INVITEE_STATE.class);
        if (invitationInviteeState == null) {
            return;
        }
        // Only ACCEPT opens the alarm screen; every other state does nothing.
        switch (invitationInviteeState) {
            case ACCEPT:
                Intent intent = new Intent(context, AlarmActivity.class);
                intent.putExtras(extras);
                // NEW_TASK is needed because the activity is started from a receiver's context
                // rather than from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
        }
    }
}
