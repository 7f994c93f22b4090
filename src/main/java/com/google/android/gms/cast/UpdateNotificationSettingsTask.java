/*
 * Runnable that, when run, hands the NotificationSettings captured at construction to
 * CastRemoteDisplayLocalService.setNotificationSettings for its service. The update therefore
 * takes effect on whichever thread executes the task.
 */
package com.google.android.gms.cast;

final class UpdateNotificationSettingsTask implements Runnable {
    private final CastRemoteDisplayLocalService service;
    private final CastRemoteDisplayLocalService.NotificationSettings notificationSettings;

    UpdateNotificationSettingsTask(CastRemoteDisplayLocalService castRemoteDisplayLocalService, CastRemoteDisplayLocalService.NotificationSettings notificationSettings) {
        this.service = castRemoteDisplayLocalService;
        this.notificationSettings = notificationSettings;
    }

    public final void run() {
        CastRemoteDisplayLocalService.setNotificationSettings(this.service, this.notificationSettings);
    }
}
