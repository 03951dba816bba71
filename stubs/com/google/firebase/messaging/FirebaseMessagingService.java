// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain Service whose
// subclass receives messages. Nothing delivers them here; a run or a test calls
// onMessageReceived(new RemoteMessage(bundle)) on the service itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
