package br.com.belvizo.balboa.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
        updatePlaylistData("");
    }

    public void onClickFilter(View view) {
        ViewGroup filters = (ViewGroup) view.getParent();
        for (int i = 0; i < filters.getChildCount(); i++) {
            filters.getChildAt(i).setSelected(false);
        }
        view.setSelected(true);
        updatePlaylistData((String) view.getTag());
    }
}
