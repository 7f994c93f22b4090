package com.google.android.gms.cast;

final class zzw implements Runnable {
    private final CastRemoteDisplayLocalService zzci;
    private final boolean zzcj;

    zzw(CastRemoteDisplayLocalService castRemoteDisplayLocalService, boolean z) {
        this.zzci = castRemoteDisplayLocalService;
        this.zzcj = z;
    }

    /**
     * Only forwards the flag captured at construction.
     */
    public final void run() {
        CastRemoteDisplayLocalService.access$2300(this.zzci, this.zzcj);
    }
}
