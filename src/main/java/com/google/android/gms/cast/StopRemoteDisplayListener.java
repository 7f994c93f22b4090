/*
 * Completion listener for stopping the remote display. It logs success; on failure it sends a
 * Status with code 2202 to the service's callbacks when any are present.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class StopRemoteDisplayListener implements OnCompleteListener<Void> {
    private final CastRemoteDisplayLocalService service;

    StopRemoteDisplayListener(CastRemoteDisplayLocalService castRemoteDisplayLocalService) {
        this.service = castRemoteDisplayLocalService;
    }

    public final void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            CastRemoteDisplayLocalService.logDebug(this.service, "remote display stopped");
        } else {
            CastRemoteDisplayLocalService.logDebug(this.service, "Unable to stop the remote display, result unsuccessful");
            // Callbacks may be absent, and then the failure is only logged.
            if (this.service.callbacks.get() != null) {
                this.service.callbacks.get().onRemoteDisplaySessionError(new Status(2202));
            }
        }
        // Runs whatever the outcome, so even a failed stop leaves the service with no virtual
        // display.
        CastRemoteDisplayLocalService.setVirtualDisplay(this.service, null);
    }
}
