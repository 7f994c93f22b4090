package com.google.android.gms.cast;

final class zzu implements Runnable {
    private final CastRemoteDisplayLocalService zzci;

    zzu(CastRemoteDisplayLocalService castRemoteDisplayLocalService) {
        this.zzci = castRemoteDisplayLocalService;
    }

    public final void run() {
        // Checked after a delay, so a service created but never started stops itself.
        CastRemoteDisplayLocalService.access$1600(this.zzci, "onCreate after delay. The local service been started: " + this.zzci.zzcd);
        if (!this.zzci.zzcd) {
            CastRemoteDisplayLocalService.access$1900(this.zzci, "The local service has not been been started, stopping it");
            this.zzci.stopSelf();
        }
    }
}
