/*
 * Runnable that checks, when run, whether its CastRemoteDisplayLocalService has been started. It
 * logs the current state, then logs an error and calls stopSelf if the service never started.
 */
package com.google.android.gms.cast;

final class StopIfNotStartedTask implements Runnable {
    private final CastRemoteDisplayLocalService service;

    StopIfNotStartedTask(CastRemoteDisplayLocalService castRemoteDisplayLocalService) {
        this.service = castRemoteDisplayLocalService;
    }

    public final void run() {
        CastRemoteDisplayLocalService.logDebug(this.service, "onCreate after delay. The local service been started: " + this.service.started);
        // Reads the service's started field at run time, not at construction.
        if (!this.service.started) {
            CastRemoteDisplayLocalService.logError(this.service, "The local service has not been been started, stopping it");
            this.service.stopSelf();
        }
    }
}
