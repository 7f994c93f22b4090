package br.com.belvizo.balboa.addons.videoplayer.chromecast;

import android.app.Activity;
import android.content.Context;

import br.com.belvizo.balboa.addons.videoplayer.ZUPlaylistManager;
import br.com.belvizo.balboa.models.entities.ZUProduct;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

/**
 * Sends videos to a Chromecast while a cast session is connected.
 */
public class ZUChromecastManager {

    /**
     * True only while a cast session is connected.
     */
    public static boolean isCasting;

    /**
     * Follows the cast sessions from the start of the app.
     */
    public static void init(Context context) {
        // Called from ZUApplication.onCreate, so isCasting follows sessions for the whole process.
        CastContext.getSharedInstance(context).addSessionListener(new CastContext.SessionListener() {
            @Override
            public void onSessionStarted(CastSession session) {
                isCasting = true;
            }

            @Override
            public void onSessionEnded(CastSession session) {
                isCasting = false;
            }
        });
    }

    /**
     * Loads the playlist's current product on the receiver.
     */
    public static void loadMediaChromecast(Activity activity) {
        CastSession session = CastContext.getSharedInstance(activity).getCurrentCastSession();
        ZUProduct product = ZUPlaylistManager.getInstance().getCurrentItem();
        // Nothing is sent without a connected session or with an empty playlist.
        if (session != null && product != null) {
            // Always the URL, never the downloaded file, which lives in this app's private
            // storage.
            session.loadMedia(product.getUrl());
        }
    }
}
