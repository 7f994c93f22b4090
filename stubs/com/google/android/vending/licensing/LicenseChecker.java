package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Play licensing library's checker (not served here). The Play licence server
 * cannot be reached from here, so every check is refused: dontAllow(NOT_LICENSED), on the main
 * thread.
 */
public class LicenseChecker {

    public static final int NOT_LICENSED = 0x0231;

    /**
     * Arguments are ignored; the real one decodes the key.
     */
    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.dontAllow(NOT_LICENSED);
            }
        });
    }
}
