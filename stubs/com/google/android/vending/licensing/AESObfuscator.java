package com.google.android.vending.licensing;

/**
 * Stand-in for the Play licensing library's obfuscator (not served here). Since the licence
 * server of this stand-in never grants a licence, no response is ever stored, so nothing is
 * obfuscated.
 */
public class AESObfuscator {

    /**
     * The real constructor derives an AES key here.
     */
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
