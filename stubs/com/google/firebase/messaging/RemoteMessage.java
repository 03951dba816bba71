// Stand-in for Firebase Cloud Messaging's RemoteMessage, built from a Bundle of the message's
// fields, as FCM delivers them:
//   "gcm.notification.title"  the notification's title
//   "gcm.notification.body"   the notification's body
// A message with neither key is data-only: getNotification() returns null.
package com.google.firebase.messaging;

import android.os.Bundle;

public final class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : new Bundle(bundle);
    }

    public Notification getNotification() {
        if (!bundle.containsKey("gcm.notification.title") && !bundle.containsKey("gcm.notification.body")) {
            return null;
        }
        return new Notification(bundle.getString("gcm.notification.title"),
                bundle.getString("gcm.notification.body"));
    }

    public static class Notification {

        private final String title;
        private final String body;

        private Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
