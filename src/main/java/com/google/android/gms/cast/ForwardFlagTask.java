/*
 * Runnable that, when run, passes the boolean captured at construction to
 * CastRemoteDisplayLocalService.setFlag for its service.
 */
package com.google.android.gms.cast;

final class ForwardFlagTask implements Runnable {
    private final CastRemoteDisplayLocalService service;
    private final boolean flag;

    ForwardFlagTask(CastRemoteDisplayLocalService castRemoteDisplayLocalService, boolean flag) {
        this.service = castRemoteDisplayLocalService;
        this.flag = flag;
    }

    public final void run() {
        CastRemoteDisplayLocalService.setFlag(this.service, this.flag);
    }
}
