package com.google.android.gms.cast.framework;

/**
 * Stand-in for a Cast SDK session with a receiver (not served here): the receiver keeps the URL
 * it was last asked to load.
 */
public class CastSession {

    private String loadedUrl;

    /**
     * Real sessions load media through RemoteMediaClient instead.
     */
    public void loadMedia(String url) {
        loadedUrl = url;
    }

    public String getLoadedUrl() {
        return loadedUrl;
    }
}
