/*
 * Turns incoming push messages about prayer invitations into local notifications and reminder
 * alarms. onMessageReceived hands a non-empty data map to getDataItems, which reads the known
 * keys, localizes prayer titles and dispatches on the "type" key to either the admin or the
 * invitee builder. Both builders pick a message string by state and pass it to createNotification,
 * which posts only when an invitation id exists and the user's notification preference is on.
 * Admin messages also get accept and refuse buttons that broadcast the response, and a reminder
 * alarm when a start time is given.
 */
package com.obsato.letspray.firebase.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.obsato.letspray.R;
import com.obsato.letspray.config.AlarmConfig;
import com.obsato.letspray.config.PreferenceUtility;
import com.obsato.letspray.config.prayer.PrayerTimes;
import com.obsato.letspray.firebase.FirebaseModel;
import com.obsato.letspray.ui.activities.screen.InvitationDetailsActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import timber.log.Timber;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FIREBASE_MESSAGE";

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        Timber.d("onMessageReceived");

        if (remoteMessage == null)
            return;

        Timber.d("From: " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Timber.d("Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Timber.d("Data Payload: " + remoteMessage.getData().toString());
            getDataItems(remoteMessage.getData());
        }
    }

    /**
     * Each key is matched exactly as written, so an absent key leaves its variable null, zero or
     * false, and the builders receive those defaults. The state and type values go through enum
     * valueOf, which accepts only an exact constant name and throws IllegalArgumentException on
     * other text; "time" goes through Long.valueOf, which throws NumberFormatException on
     * non-numeric text. A type other than "adminState" or "inviteeState", or no type at all, posts
     * nothing.
     */
    private void getDataItems(Map<String, String> dataMap) {
        String type = null;
        String invitationId = null;
        String inviteeId = null;
        String adminName = null;
        String inviteeName = null;
        String mosqueName = null;
        FirebaseModel.INVITATION_INVITEE_STATE inviteeState = null;
        FirebaseModel.INVITATION_ADMIN_STATE adminState = null;
        FirebaseModel.INVITATION_TYPE invitationType = null;
        String title = null;
        long eventTime = 0;
        boolean isFajr = false;
        if (dataMap.containsKey("type")) {
            type = dataMap.get("type");
        }
        if (dataMap.containsKey("invitationId")) {
            invitationId = dataMap.get("invitationId");
        }
        if (dataMap.containsKey("inviteeId")) {
            inviteeId = dataMap.get("inviteeId");
        }
        if (dataMap.containsKey("adminName")) {
            adminName = dataMap.get("adminName");
        }
        if (dataMap.containsKey("inviteeName")) {
            inviteeName = dataMap.get("inviteeName");
        }
        if (dataMap.containsKey("MosqueName")) {
            mosqueName = dataMap.get("MosqueName");
        }
        if (dataMap.containsKey("inviteeState")) {
            inviteeState = FirebaseModel.INVITATION_INVITEE_STATE.valueOf(dataMap.get("inviteeState"));
        }
        if (dataMap.containsKey("adminState")) {
            adminState = FirebaseModel.INVITATION_ADMIN_STATE.valueOf(dataMap.get("adminState"));
        }
        if (dataMap.containsKey("invitationType")) {
            invitationType = FirebaseModel.INVITATION_TYPE.valueOf(dataMap.get("invitationType"));
        }
        if (dataMap.containsKey("invitationTitle")) {
            title = dataMap.get("invitationTitle");
        }
        if (dataMap.containsKey("time")) {
            // The time is read as epoch milliseconds, since the admin builder wraps it in a Date
            // and subtracts a millisecond offset from it.
            eventTime = Long.valueOf(dataMap.get("time"));
        }

        // A payload without invitationType is taken as an event, so its title is shown as sent.
        if (FirebaseModel.INVITATION_TYPE.PRAY.equals(invitationType)) {
            // For prayer invitations the title arrives as a PRAY constant name and is replaced by
            // its localized name from resources; isFajr is passed on so the reminder alarm can
            // carry it.
            PrayerTimes.PRAY pray = PrayerTimes.PRAY.valueOf(title);
            title = pray.getName(getResources());
            isFajr = pray == PrayerTimes.PRAY.FAJR;
        }

        if (type != null) {
            if (type.equals("adminState")) {
                createAdminNotification(invitationId, adminState, adminName, mosqueName, invitationType, title,
                        eventTime, isFajr);
            } else if (type.equals("inviteeState")) {
                createInviteeNotification(invitationId, inviteeState, inviteeId, inviteeName, mosqueName,
                        invitationType, title);
            }
        }
    }

    /**
     * Builds the text an invitation's creator sees when an invitee answers; inviteeName, title and
     * mosqueName fill the chosen string's format arguments in that order, and no action buttons
     * are attached, so only a tap opens the invitation.
     */
    private void createInviteeNotification(String invitationId, FirebaseModel.INVITATION_INVITEE_STATE inviteeState,
                                           String inviteeId, String inviteeName, String mosqueName,
                                           FirebaseModel.INVITATION_TYPE invitationType, String title)

    {
        String notificationTitle = getString(R.string.app_name);

        // Starts at the accept text so a state outside the three cases still yields a message.
        int stringResID = R.string.invitee_accept_notification;
        switch (inviteeState) {
            case ACCEPT:
                stringResID = R.string.invitee_accept_notification;
                break;
            case NOT_ACCEPT:
                stringResID = R.string.invitee_refuse_notification;
                break;
            case IGNORE:
                stringResID = R.string.invitee_may_be_notification;
                break;
            default:
                break;
        }

        String notificationMessage = getString(stringResID, inviteeName, title, mosqueName);

        if (PreferenceUtility.open(this).isNotificationsEnable())
            createNotification(invitationId, notificationTitle, notificationMessage, null);
    }

    /**
     * Any state besides edited, canceled and removed uses the add text. The notification gets
     * accept and refuse buttons, while the reminder alarm is scheduled whether or not
     * notifications are enabled.
     */
    private void createAdminNotification(String invitationId, FirebaseModel.INVITATION_ADMIN_STATE adminState,
                                         String adminName, String mosqueName,
                                         FirebaseModel.INVITATION_TYPE invitationType, String title,
                                         long eventTime, boolean isFajr)

    {
        String notificationTitle = getString(R.string.app_name);

        int stringResID = R.string.admin_add_notification;
        switch (adminState) {
            case EDITED:
                stringResID = R.string.admin_edit_notification;
                break;
            case CANCELED:
                stringResID = R.string.admin_cancel_notification;
                break;
            case REMOVED:
                stringResID = R.string.admin_remove_notification;
                break;
            default:
                break;
        }
        String notificationMessage = getString(stringResID, adminName, title, mosqueName);

        List<Action> actionList = new ArrayList<>();
        // Accept invitation
        Intent actionIntent = new Intent("com.obsato.ACTION_INVITATION_RESPONSE");
        // FLAG_UPDATE_CURRENT makes a matching existing pending intent take these new extras
        // instead of keeping the old ones.
        actionIntent.putExtra("TAG_INVITATION_ID", invitationId);
        actionIntent.putExtra("TAG_INVITATION_INVITEE_STATE", FirebaseModel.INVITATION_INVITEE_STATE.ACCEPT.name());
        // Request codes from the invitation id, even for accept and odd for refuse, give each
        // invitation its own pair of pending intents, since they share action and extras keys and
        // would otherwise collapse into one.
        PendingIntent acceptPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 2 * String.valueOf(invitationId).hashCode(), actionIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Action action = new Action(getString(R.string.accept), R.drawable.ic_accept_notification, acceptPendingIntent);
        actionList.add(action);

        // Deny invitation
        actionIntent = new Intent("com.obsato.ACTION_INVITATION_RESPONSE");
        actionIntent.putExtra("TAG_INVITATION_ID", invitationId);
        actionIntent.putExtra("TAG_INVITATION_INVITEE_STATE",
                FirebaseModel.INVITATION_INVITEE_STATE.NOT_ACCEPT.name());
        // With an id whose hash is 7, accept uses request code 14 and refuse 15; String.valueOf
        // turns a null id into "null", so these calls still succeed without one.
        PendingIntent rejectPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 2 * String.valueOf(invitationId).hashCode() + 1, actionIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        action = new Action(getString(R.string.not_accept), R.drawable.ic_refuse_notification, rejectPendingIntent);
        actionList.add(action);

        if (PreferenceUtility.open(this).isNotificationsEnable())
            createNotification(invitationId, notificationTitle, notificationMessage, actionList);

        // Schedule a reminder alarm ahead of the start time
        if (eventTime > 0) {
            // A start time of zero or less, including a missing "time" key, schedules nothing.
            Date startDate = new Date(eventTime);
            // Converts the user's lead time from minutes to milliseconds: 15 minutes gives 900000,
            // so an event at 1000000 ms sets the alarm for 100000 ms.
            long alarmRemoveDate = PreferenceUtility.open(this).getDefaultBeforeReminderInMinute() * 60 * 1000;
            Intent intent = new Intent("com.obsato.letspray.alarmManagerReceiver");
            intent.putExtra("TAG_INVITATION_ID", invitationId);
            intent.putExtra("TAG_TIME", eventTime);
            intent.putExtra("TAG_MOSQUE", mosqueName);
            intent.putExtra("TAG_TITLE", title);
            intent.putExtra("TAG_IS_FAJR", isFajr);
            // A request code from the invitation id gives each invitation its own reminder, which
            // a newer message about the same invitation replaces.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), String.valueOf(invitationId).hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmConfig.open(this).addAlarm(startDate.getTime() - alarmRemoveDate, pendingIntent);
        }
    }

    /**
     * Returns without posting when there is no invitation id or notifications are off; a null
     * action list means no buttons. A tap opens InvitationDetailsActivity for that id, and
     * CLEAR_TOP with SINGLE_TOP reuses an instance already on top instead of stacking another.
     */
    private void createNotification(String invitationId, String title, String message, List<Action> actionList) {

        if (invitationId == null || !PreferenceUtility.open(this).isNotificationsEnable())
            return;

        Intent intent = new Intent(this, InvitationDetailsActivity.class);
        intent.putExtra("InvitationDetailsActivity.KEY_INVITATION_ID", invitationId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A request code from the invitation id gives each invitation its own content intent, so
        // taps on older notifications still open their own invitation.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, invitationId.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The user's chosen sound is used when set, otherwise the system's default notification
        // sound.
        Uri defaultNotification = PreferenceUtility.open(this).getDefaultNotificationUri();
        if (defaultNotification == null)
            defaultNotification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The big text style shows the whole message when expanded, where the content text alone
        // is cut short.
        final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(message);

        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            notificationBuilder.setVibrate(new long[0]);

        notificationBuilder.setSmallIcon(R.drawable.ic_mosque_notification).setTicker(title).setWhen(0)
                .setAutoCancel(true).setContentTitle(title).setContentIntent(pendingIntent)
                .setSound(defaultNotification).setStyle(bigTextStyle)
                .setColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                .setSmallIcon(R.drawable.ic_mosque_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)).setContentText(
                message);
        // Buttons appear in list order, so admin notifications show accept before refuse.
        if (actionList != null)
            for (Action action : actionList)
                notificationBuilder.addAction(action.iconResId, action.name, action.pendingIntent);

        Notification notification = notificationBuilder.build();

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // The assignment leaves auto-cancel as the only flag set on the built notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // A random id per post means a later message normally adds a notification rather than
        // replacing an earlier one for the same invitation; clearNotifications removes them
        // together.
        notificationManager.notify(new Random().nextInt(), notification);
    }

    /**
     * Cancels every notification this app has posted.
     */
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * One notification button: its label, icon resource and the pending intent fired on tap; as an
     * inner class, each instance holds a reference to the service that created it.
     */
    public class Action {

        public String name;
        public int iconResId;
        public PendingIntent pendingIntent;

        public Action(String name, int iconResId, PendingIntent pendingIntent) {

            this.name = name;
            this.iconResId = iconResId;
            this.pendingIntent = pendingIntent;
        }
    }
}
