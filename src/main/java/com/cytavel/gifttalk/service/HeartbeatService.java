package com.cytavel.gifttalk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The declared heartbeat service; nothing in the app starts it, so it does no work.
 */
public class HeartbeatService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so clients cannot bind to this service.
        return null;
    }
}
