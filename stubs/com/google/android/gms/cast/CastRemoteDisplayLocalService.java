package com.google.android.gms.cast;

import android.app.Service;
import android.hardware.display.VirtualDisplay;
import android.util.Log;

import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the Cast SDK's CastRemoteDisplayLocalService, which is not served here: only the
 * members that this package's zz classes use. It keeps the state they set and logs their
 * messages; no remote display is ever shown.
 */
public abstract class CastRemoteDisplayLocalService extends Service {

    private static final String TAG = "CastRemoteDisplay";

    public interface Callbacks {
        void onRemoteDisplaySessionError(Status status);
    }

    public static class NotificationSettings {
    }

    WeakReference<Callbacks> zzbs = new WeakReference<>(null);
    /** Whether the service was started. */
    boolean zzcd;
    boolean zzce;
    NotificationSettings zzcf;
    VirtualDisplay zzcg;

    static void access$1600(CastRemoteDisplayLocalService service, String message) {
        Log.d(TAG, message);
    }

    static void access$1900(CastRemoteDisplayLocalService service, String message) {
        Log.e(TAG, message);
    }

    static void access$2300(CastRemoteDisplayLocalService service, boolean flag) {
        service.zzce = flag;
    }

    static void access$2400(CastRemoteDisplayLocalService service, NotificationSettings settings) {
        service.zzcf = settings;
    }

    static void access$3400(CastRemoteDisplayLocalService service, VirtualDisplay display) {
        service.zzcg = display;
    }
}
