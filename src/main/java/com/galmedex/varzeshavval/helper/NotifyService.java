package com.galmedex.varzeshavval.helper;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the main screens start for notifications. Push is not part of this app, so it has
 * no work of its own; it only has to be startable.
 */
public class NotifyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
