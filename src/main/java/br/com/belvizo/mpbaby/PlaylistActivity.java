/*
 * Lists playable products, either all of them or those for one language, and starts playback from
 * the tapped item. updatePlaylistData installs the adapter and a click listener over the same
 * final list, so the clicked index maps into the list handed to ZUPlaylistManager. Playback goes
 * to Chromecast while casting and to VideoActivity otherwise.
 */
package br.com.belvizo.mpbaby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.belvizo.balboa.activities.ZUPlaylistActivity;
import br.com.belvizo.balboa.addons.videoplayer.ZUPlaylistManager;
import br.com.belvizo.balboa.addons.videoplayer.chromecast.ZUChromecastManager;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.mpbaby.adapters.PlaylistAdapter;

import java.util.ArrayList;

public class PlaylistActivity extends ZUPlaylistActivity {


    @Override
    protected void updatePlaylistData(String language) {
        final ArrayList<ZUProduct> products;
        // A null or empty language means no filter, so all playable products are listed.
        if (language != null && !language.equals("")) {
            products = ZUProductManager.getInstance().playableProductsWithLanguage(language);
        } else {
            products = ZUProductManager.getInstance().playableProducts();

        }
        getListViewResourceId().setAdapter(new PlaylistAdapter(this, products));


        getListViewResourceId().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Queues the whole list with the tapped position as the starting item; for
                // example, tapping the third row starts at index 2.
                ZUPlaylistManager.getInstance().setItems(products, i);
                if (ZUChromecastManager.isCasting) {
                    ZUChromecastManager.loadMediaChromecast(PlaylistActivity.this);

                } else {
                    Intent intent = new Intent(PlaylistActivity.this, VideoActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "all" filter starts selected, and the empty view appears whenever the adapter has no
        // items.
        findViewById(R.id.pl_all).setSelected(true);
        getListViewResourceId().setEmptyView(findViewById(R.id.pl_no_content));
    }

    @Override
    protected ListView getListViewResourceId() {
        return findViewById(R.id.pl_listview);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_playlist;
    }
}
