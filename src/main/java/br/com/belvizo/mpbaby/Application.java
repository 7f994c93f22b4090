/*
 * Picks the app-wide language code once at startup by matching substrings of the device locale's
 * display language. It stores "es", "pt" or "ja" in the inherited mLanguage field, or "en" when
 * nothing matches, and installs MultiDex when the base context is attached.
 */
package br.com.belvizo.mpbaby;

import android.content.Context;

import androidx.multidex.MultiDex;

import br.com.belvizo.balboa.ZUApplication;

import java.util.Locale;

public class Application extends ZUApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Matching is a case-sensitive substring search, and the branches are tried in order, so
        // the first test that matches decides the code.
        String displayLanguage = Locale.getDefault().getDisplayLanguage();
        if (displayLanguage.contains("espa\u00f1ol") || displayLanguage.contains("spanish")) {
            mLanguage = "es";
        } else if (displayLanguage.contains("portugu")) {
            mLanguage = "pt";
        } else if (displayLanguage.contains("jap") || displayLanguage.contains("jp")
                || displayLanguage.contains("\u65e5\u672c\u8a9e") || displayLanguage.contains("ja")) {
            mLanguage = "ja";
        } else {
            mLanguage = "en";
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
