/*
 * Lists a fixed set of asset names in a RecyclerView grid backed by GameAlbumAdapter. It unlocks
 * every item right away and hides the footer views.
 */
package br.com.belvizo.mpbaby.game;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belvizo.balboa.activities.ZUActivity;
import br.com.belvizo.mpbaby.R;

public class GameAlbumActivity extends ZUActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Each name is the key for drawables gm_th_<name>, gm_<name> and gm_<name>_pb, which the
        // adapter and MagicFingerActivity look up. A new entry therefore needs those resources.
        String[] assetList = {"labamba", "sambalele", "dezindiozinhos",
                "abarata", "acanoavirou",  "alecrim", "alojadomestreandre",
                "borboletinha" ,"brilhabrilhaestrelinha" ,"cantigasinfantis", "caranguejo", "chuvachuva",
                "comqueroupa","donaaranha","donabarata", "escravosdejo","galinhapintadinha" ,"garotadeipanema",
                "lindarosa", "marchasoldado" ,"marinheiroso","minhocoeminhoca", "nodiaemquevocenasceu",
                "ocravo", "opastorzinhoeabarata","opato","osapo", "peixevivo" ,"peixinhodomar",
                "pintinhoamarelinho", "pombinhabranca" ,"sabianagaiola", "sapocururu", "seessaruafosseminha",
                "seulobato" ,"terezinha" ,"thebananaboatsong","ticoticonofuba", "tremmaluco", "uatata",
                "umdiadesol" ,"umelefante" ,"xiquexique"};


        RecyclerView recyclerView = findViewById(R.id.gm_recycler_view);

        recyclerView.setHasFixedSize(true);

        // Large tablets get 6 columns scrolling vertically, other tablets 3 rows scrolling
        // horizontally, and phones 2 rows scrolling horizontally; with HORIZONTAL orientation the
        // span count is the number of rows.
        RecyclerView.LayoutManager layoutManager = getResources().getBoolean(R.bool.is_large_tablet) ? new GridLayoutManager(this, 6, GridLayoutManager.VERTICAL, false) : getResources().getBoolean(R.bool.is_tablet) ? new GridLayoutManager(this, 3, GridLayoutManager.HORIZONTAL, false) : new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);

        GameAlbumAdapter adapter = new GameAlbumAdapter(assetList);
        recyclerView.setAdapter(adapter);

        // Runs after setAdapter; unlock notifies a data change, so every item is rebound without a
        // lock icon.
        adapter.unlock();

        findViewById(R.id.footer).setVisibility(View.GONE);
        findViewById(R.id.footer_tile).setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_album;
    }
}
