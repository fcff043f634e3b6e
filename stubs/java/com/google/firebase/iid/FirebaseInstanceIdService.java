// Stands in for Firebase's old token-refresh service (firebase-iid's FirebaseInstanceIdService, removed from Firebase):
// tokens now come to FirebaseMessagingService.onNewToken, so no refresh comes here.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
