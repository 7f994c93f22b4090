package br.com.belvizo.balboa;

import android.app.Application;
import android.content.Context;

import br.com.belvizo.balboa.addons.videoplayer.chromecast.ZUChromecastManager;

/**
 * Base application: keeps the application context for the managers and holds the language the
 * app shows.
 */
public class ZUApplication extends Application {

    /**
     * Language code of the products shown: "pt", "en", "es", "ja" or "instrumental".
     */
    public static String mLanguage;

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context outlives every activity, so the managers can keep using it. It
        // stays null until this line runs.
        context = getApplicationContext();
        ZUChromecastManager.init(context);
    }

    public static Context getContext() {
        return context;
    }
}
