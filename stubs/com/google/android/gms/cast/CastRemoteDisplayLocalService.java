package com.google.android.gms.cast;

import android.app.Service;
import android.hardware.display.VirtualDisplay;
import android.util.Log;

import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the Cast SDK's CastRemoteDisplayLocalService, which is not served here: only the
 * members that this package's tasks and listener use. It keeps the state they set and logs their
 * messages; no remote display is ever shown.
 */
public abstract class CastRemoteDisplayLocalService extends Service {

    private static final String TAG = "CastRemoteDisplay";

    /**
     * The real Callbacks also declare onServiceCreated and onRemoteDisplaySessionStarted, which
     * this stub leaves out.
     */
    public interface Callbacks {
        void onRemoteDisplaySessionError(Status status);
    }

    public static class NotificationSettings {
    }

    WeakReference<Callbacks> callbacks = new WeakReference<>(null);
    /** Whether the service was started. */
    boolean started;
    boolean flag;
    NotificationSettings notificationSettings;
    VirtualDisplay virtualDisplay;

    static void logDebug(CastRemoteDisplayLocalService service, String message) {
        Log.d(TAG, message);
    }

    static void logError(CastRemoteDisplayLocalService service, String message) {
        Log.e(TAG, message);
    }

    static void setFlag(CastRemoteDisplayLocalService service, boolean flag) {
        service.flag = flag;
    }

    static void setNotificationSettings(CastRemoteDisplayLocalService service, NotificationSettings settings) {
        service.notificationSettings = settings;
    }

    static void setVirtualDisplay(CastRemoteDisplayLocalService service, VirtualDisplay display) {
        service.virtualDisplay = display;
    }
}
