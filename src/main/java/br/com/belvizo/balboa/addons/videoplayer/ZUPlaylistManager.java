package br.com.belvizo.balboa.addons.videoplayer;

import br.com.belvizo.balboa.models.entities.ZUProduct;

import java.util.ArrayList;

/**
 * The products the video player plays, one after another, and the one playing.
 */
public class ZUPlaylistManager {

    private static final ZUPlaylistManager INSTANCE = new ZUPlaylistManager();

    /**
     * One shared playlist: setItems replaces it for every screen.
     */
    private ArrayList<ZUProduct> items = new ArrayList<>();
    private int current;

    public static ZUPlaylistManager getInstance() {
        return INSTANCE;
    }

    /**
     * start should be an index of items. One at or past the end makes getCurrentItem return null.
     */
    public void setItems(ArrayList<ZUProduct> items, int start) {
        this.items = items;
        this.current = start;
    }

    /**
     * The product playing, or null when the playlist is empty.
     */
    public ZUProduct getCurrentItem() {
        return current < items.size() ? items.get(current) : null;
    }

    /**
     * Moves on to the next product and returns it, or null after the last one.
     */
    public ZUProduct next() {
        // current keeps rising past the end, so repeated calls keep returning null.
        current++;
        return getCurrentItem();
    }
}
