package br.com.belvizo.mpbaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import br.com.belvizo.mpbaby.game.GameAlbumActivity;
import br.com.belvizo.mpbaby.game.MagicFingerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * NATIVE graphics mode makes Canvas drawing produce real pixels; without it the colour comparisons
 * below would see no change.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

    /**
     * Sends the event through dispatchTouchEvent in the view's own coordinates, so the view's
     * touch handling runs as for a real finger.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Redraws the whole view into a new bitmap on each call, so the colour reflects every stroke
     * so far; x and y must lie inside the laid-out size.
     */
    private static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void theAlbumOpensAPageThatTheFingerColoursAndShares() {
        GameAlbumActivity album = Robolectric.setupActivity(GameAlbumActivity.class);
        RecyclerView grid = album.findViewById(R.id.gm_recycler_view);
        // The icon tap on this unlocked tile must start MagicFingerActivity with that page's asset
        // name.
        assertEquals(43, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, grid.getChildAt(4).findViewById(R.id.gm_lock).getVisibility());
        grid.getChildAt(4).findViewById(R.id.gm_icon).performClick();
        Intent intent = shadowOf(album).getNextStartedActivity();
        assertEquals(MagicFingerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("acanoavirou", intent.getStringExtra("asset_name"));

        MagicFingerActivity page = Robolectric.buildActivity(MagicFingerActivity.class, intent).setup().get();
        View finger = page.findViewById(R.id.magic_finger_view);
        int x = finger.getWidth() / 2;
        int y = finger.getHeight() / 2;
        // The centre colour before any stroke is the reference both later checks compare against.
        int lines = pixel(finger, x, y);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.bt_share).getVisibility());

        // A 40-pixel horizontal stroke through the centre; the instruction box must hide already
        // on the move, before the finger lifts.
        touch(finger, MotionEvent.ACTION_DOWN, x - 20, y);
        touch(finger, MotionEvent.ACTION_MOVE, x + 20, y);
        assertEquals(View.GONE, page.findViewById(R.id.instruction_box).getVisibility());
        touch(finger, MotionEvent.ACTION_UP, x + 20, y);
        assertNotEquals(lines, pixel(finger, x, y));
        // Assumes this point near the bottom starts with the centre's colour; being off the
        // stroke, it must keep it.
        assertEquals(lines, pixel(finger, x, finger.getHeight() - 2));
        assertEquals(View.VISIBLE, page.findViewById(R.id.bt_share).getVisibility());

        page.findViewById(R.id.bt_share).performClick();
        // Share writes the PNG under cache/images and hands it out through the FileProvider
        // authority checked below.
        assertTrue(new File(page.getCacheDir(), "images/image.png").length() > 0);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://br.com.belvizo.mpbaby.fileprovider/images/image.png", image.toString());
    }
}
