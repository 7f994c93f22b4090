package br.com.belvizo.mpbaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.belvizo.balboa.ZUApplication;
import br.com.belvizo.balboa.addons.videoplayer.ZUPlaylistManager;
import br.com.belvizo.balboa.addons.videoplayer.chromecast.ZUChromecastManager;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUProductManager;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PlaylistOptionsTest {

    private ZUProduct song;
    private ZUProduct instrumental;

    @Before
    public void downloadTwoProducts() throws IOException {
        song = ZUProductManager.getInstance().getProductWithID("br.com.belvizo.mpbaby.sambaleleen");
        instrumental = ZUProductManager.getInstance().getProductWithID("br.com.belvizo.mpbaby.labambainst");
        new FileOutputStream(song.getFile()).close();
        new FileOutputStream(instrumental.getFile()).close();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void thePlaylistListsPlayableProductsFiltersAndPlaysATap() {
        PlaylistActivity playlist = Robolectric.setupActivity(PlaylistActivity.class);
        ListView list = playlist.findViewById(R.id.pl_listview);
        // The English song comes first, then the instrumental; only the instrumental row shows the
        // song marker.
        assertEquals(2, list.getAdapter().getCount());
        View songRow = list.getAdapter().getView(0, null, list);
        View instrumentalRow = list.getAdapter().getView(1, null, list);
        assertEquals("Samba Lele", text(songRow, R.id.title));
        assertEquals("Collection 1 – English", text(songRow, R.id.collection));
        assertEquals(View.GONE, songRow.findViewById(R.id.pl_song).getVisibility());
        assertEquals("La Bamba (instrumental)", text(instrumentalRow, R.id.title));
        assertEquals("Collection 1 – Songs", text(instrumentalRow, R.id.collection));
        assertEquals(View.VISIBLE, instrumentalRow.findViewById(R.id.pl_song).getVisibility());

        // pl_songs keeps only the instrumental; pl_en after pl_all keeps only the English song,
        // the row tapped below.
        playlist.findViewById(R.id.pl_songs).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(playlist.findViewById(R.id.pl_songs).isSelected());
        assertFalse(playlist.findViewById(R.id.pl_all).isSelected());
        playlist.findViewById(R.id.pl_all).performClick();
        assertEquals(2, list.getAdapter().getCount());
        playlist.findViewById(R.id.pl_en).performClick();
        assertEquals(1, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        assertEquals(VideoActivity.class.getName(), shadowOf(playlist).getNextStartedActivity().getComponent().getClassName());
        // Without casting, a tap starts VideoActivity with the tapped product as the playlist's
        // current item.
        assertEquals(song, ZUPlaylistManager.getInstance().getCurrentItem());
    }

    @Test
    public void whileCastingATapLoadsTheTappedRowOnTheReceiver() {
        PlaylistActivity playlist = Robolectric.setupActivity(PlaylistActivity.class);
        ListView list = playlist.findViewById(R.id.pl_listview);
        // The playlist holds only the song, so loading the instrumental proves the tapped row, not
        // the current item, is sent.
        ZUPlaylistManager.getInstance().setItems(new ArrayList<>(Collections.singletonList(song)), 0);
        // The finally ends the session even when an assertion fails, so isCasting is cleared for
        // the check after it.
        CastSession session = CastContext.getSharedInstance(playlist).startSession();
        try {
            assertTrue(ZUChromecastManager.isCasting);
            shadowOf(list).performItemClick(1);
            // While casting, no local player is started.
            assertNull(shadowOf(playlist).getNextStartedActivity());
            assertEquals(instrumental.getUrl(), session.getLoadedUrl());
        } finally {
            CastContext.getSharedInstance(playlist).endCurrentSession();
        }
        assertFalse(ZUChromecastManager.isCasting);
    }

    @Test
    public void optionsShowTheVersionAndOpenDeleteWhichDeletesDownloads() {
        OptionsActivity options = Robolectric.setupActivity(OptionsActivity.class);
        assertEquals("MP Baby 1.0", ((TextView) options.findViewById(R.id.op_app_name)).getText().toString());
        assertEquals(View.GONE, options.findViewById(R.id.title).getVisibility());
        options.findViewById(R.id.op_bt_delete).performClick();
        Intent intent = shadowOf(options).getNextStartedActivity();
        assertEquals(DeleteActivity.class.getName(), intent.getComponent().getClassName());

        DeleteActivity delete = Robolectric.buildActivity(DeleteActivity.class, intent).setup().get();
        ListView list = delete.findViewById(R.id.del_listview);
        assertEquals(2, list.getAdapter().getCount());
        // Each row is fetched anew after a delete, since removing one shifts the next to index 0.
        list.getAdapter().getView(0, null, list).findViewById(R.id.trash).performClick();
        assertFalse(song.isDownloaded());
        assertTrue(instrumental.isDownloaded());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, delete.findViewById(R.id.del_no_content).getVisibility());
        list.getAdapter().getView(0, null, list).findViewById(R.id.trash).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, delete.findViewById(R.id.del_no_content).getVisibility());
        assertEquals(0, ZUProductManager.getInstance().downloadedProducts().size());
        // Downloads live directly in the app's files directory.
        assertEquals(ZUApplication.getContext().getFilesDir(), song.getFile().getParentFile());
    }
}
