package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class zzaa implements OnCompleteListener<Void> {
    private final CastRemoteDisplayLocalService zzci;

    zzaa(CastRemoteDisplayLocalService castRemoteDisplayLocalService) {
        this.zzci = castRemoteDisplayLocalService;
    }

    /**
     * Success or failure is reported as a message, and the 2202 error status goes to the callbacks
     * only when the reference still holds one.
     */
    public final void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            CastRemoteDisplayLocalService.access$1600(this.zzci, "remote display stopped");
        } else {
            CastRemoteDisplayLocalService.access$1600(this.zzci, "Unable to stop the remote display, result unsuccessful");
            if (this.zzci.zzbs.get() != null) {
                ((CastRemoteDisplayLocalService.Callbacks) this.zzci.zzbs.get()).onRemoteDisplaySessionError(new Status(2202));
            }
        }
        // Runs on both outcomes.
        CastRemoteDisplayLocalService.access$3400(this.zzci, null);
    }
}
