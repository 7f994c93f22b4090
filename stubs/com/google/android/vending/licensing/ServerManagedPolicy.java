package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the Play licensing library's policy (not served here). It would keep the
 * expansion files that a granted licence names; the licence server here always refuses, so it
 * knows of none.
 */
public class ServerManagedPolicy {

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }

    /**
     * The URL of expansion file index, or null when no licence response named one.
     */
    public String getExpansionURL(int index) {
        // Always null, unlike the real policy.
        return null;
    }

    /**
     * The size of expansion file index, or -1 when unknown.
     */
    public long getExpansionSize(int index) {
        return -1;
    }
}
