package com.garnedor.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Binding always fails, because onBind throws.
 */
public class MyAndroidFirebaseMsgService extends Service {
    public MyAndroidFirebaseMsgService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
