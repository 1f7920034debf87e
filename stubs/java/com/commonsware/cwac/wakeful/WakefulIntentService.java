// Stand-in for com.commonsware.cwac.wakeful.WakefulIntentService (cwac-wakeful): an IntentService whose work runs under a partial wake lock.
package com.commonsware.cwac.wakeful;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Unlike cwac-wakeful, this stub has no onStartCommand override, so the service never takes the
 * lock itself or asks for its intent to be redelivered.
 */
public abstract class WakefulIntentService extends IntentService {
    static final String NAME = "com.commonsware.cwac.wakeful.WakefulIntentService";
    private static volatile PowerManager.WakeLock lockStatic = null;

    protected abstract void doWakefulWork(Intent intent);

    synchronized private static PowerManager.WakeLock getLock(Context context) {
        if (lockStatic == null) {
            PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, NAME);
            lockStatic.setReferenceCounted(true);
        }
        return lockStatic;
    }

    /**
     * Takes the wake lock, then starts the service, which releases it when its work is done.
     */
    public static void sendWakefulWork(Context context, Class<?> clsService) {
        getLock(context.getApplicationContext()).acquire();
        context.startService(new Intent(context, clsService));
    }

    public WakefulIntentService(String name) {
        super(name);
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            doWakefulWork(intent);
        } finally {
            PowerManager.WakeLock lock = getLock(getApplicationContext());
            if (lock.isHeld()) {
                lock.release();
            }
        }
    }
}
