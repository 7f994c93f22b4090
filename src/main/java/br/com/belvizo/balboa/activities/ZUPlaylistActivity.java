package br.com.belvizo.balboa.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

/**
 * The playlist of playable products, with filter buttons tagged with a language code ("" for all).
 */
public abstract class ZUPlaylistActivity extends ZUActivity {

    protected abstract void updatePlaylistData(String language);

    protected abstract ListView getListViewResourceId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts unfiltered, as the all-languages button does.
        updatePlaylistData("");
    }

    public void onClickFilter(View view) {
        selectAmongSiblings(view);
        // The tag is cast to String, so every filter button's tag must be a string.
        updatePlaylistData((String) view.getTag());
    }
}
