package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in for the Cast SDK's CastContext (not served here; a Chromecast is a device): it holds
 * the one cast session, which startSession and endCurrentSession open and close as a receiver
 * accepting or leaving would, and tells its listeners.
 */
public class CastContext {

    public interface SessionListener {
        void onSessionStarted(CastSession session);

        void onSessionEnded(CastSession session);
    }

    private static final CastContext INSTANCE = new CastContext();

    private final ArrayList<SessionListener> listeners = new ArrayList<>();
    private CastSession session;

    /**
     * The context is ignored; the real call builds the instance from it once.
     */
    public static CastContext getSharedInstance(Context context) {
        return INSTANCE;
    }

    public void addSessionListener(SessionListener listener) {
        listeners.add(listener);
    }

    /**
     * The connected session, or null.
     */
    public CastSession getCurrentCastSession() {
        return session;
    }

    public CastSession startSession() {
        session = new CastSession();
        for (SessionListener listener : listeners) {
            listener.onSessionStarted(session);
        }
        return session;
    }

    public void endCurrentSession() {
        CastSession ended = session;
        session = null;
        for (SessionListener listener : listeners) {
            listener.onSessionEnded(ended);
        }
    }
}
