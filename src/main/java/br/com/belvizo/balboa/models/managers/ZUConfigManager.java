package br.com.belvizo.balboa.models.managers;

import java.util.Locale;

/**
 * Device settings the app reads.
 */
public class ZUConfigManager {

    private static final ZUConfigManager INSTANCE = new ZUConfigManager();

    public static ZUConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * The device's language code, such as "pt" or "ja".
     */
    public String getCurrentLanguage() {
        // Read on every call, so a change of the default locale shows on the next read.
        return Locale.getDefault().getLanguage();
    }
}
