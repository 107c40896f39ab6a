// Stand-in for the Getui push SDK's PushService (not served): the service the app names as its push
// service. No push server is here, so it keeps no connection; messages come in through
// PushManager.deliverTransmitMessage instead.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
