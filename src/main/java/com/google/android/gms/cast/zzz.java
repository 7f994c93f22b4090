package com.google.android.gms.cast;

final class zzz implements Runnable {
    private final CastRemoteDisplayLocalService zzci;
    private final CastRemoteDisplayLocalService.NotificationSettings zzcm;

    zzz(CastRemoteDisplayLocalService castRemoteDisplayLocalService, CastRemoteDisplayLocalService.NotificationSettings notificationSettings) {
        this.zzci = castRemoteDisplayLocalService;
        this.zzcm = notificationSettings;
    }

    /**
     * Applies the notification settings captured when this task was created.
     */
    public final void run() {
        CastRemoteDisplayLocalService.access$2400(this.zzci, this.zzcm);
    }
}
