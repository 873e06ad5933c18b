/* Stand-in for Firebase Cloud Messaging's RemoteMessage: made from the intent the host delivers (see
 * FirebaseMessagingService). */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle extras;

    RemoteMessage(Bundle extras) {
        this.extras = extras == null ? new Bundle() : extras;
    }

    public String getFrom() {
        return extras.getString("from");
    }

    /** The data payload: every string extra but "from" and the gcm.* keys. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            Object v = extras.get(key);
            if (v instanceof String && !key.equals("from") && !key.startsWith("gcm.")) data.put(key, (String) v);
        }
        return data;
    }

    public Notification getNotification() {
        return extras.containsKey("gcm.notification.body") ? new Notification(extras.getString("gcm.notification.body")) : null;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
