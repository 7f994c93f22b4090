/*
 * Robolectric tests of the home screen and the video player against a local HTTP server bound to
 * the download_url setting's host and port. They cover tapping a product to download it with
 * visible progress and then play it, a failed download restoring the cloud icon, the player's
 * hold-to-unlock button, and moving to the next playlist item when one ends. Downloads run on real
 * threads, so the tests pump the main looper in idleUntil until the awaited state appears.
 */
package br.com.belvizo.mpbaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import br.com.belvizo.balboa.ZUApplication;
import br.com.belvizo.balboa.activities.ZUVideoActivity;
import br.com.belvizo.balboa.addons.videoplayer.ZUPlaylistManager;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUProductManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DownloadVideoTest {

    private HttpServer server;

    /**
     * Serves sambaleleen.mp4 (2048 bytes, in two halves) on the download_url setting's address;
     * any other file is missing.
     */
    @Before
    public void serve() throws Exception {
        // The server takes its address from the app's own resource, so the app's download requests
        // reach it without any change.
        Uri url = Uri.parse(ZUApplication.getContext().getString(R.string.download_url));
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext("/", exchange -> {
            if (!exchange.getRequestURI().getPath().equals("/sambaleleen.mp4")) {
                // Any other path gets 404 with length -1, which sends no body; a product not
                // served here therefore fails its download.
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, 2048);
                try (OutputStream out = exchange.getResponseBody()) {
                    // Half the file is flushed, then the thread pauses 300 ms, so the progress bar
                    // can be seen near 50 before the second half arrives.
                    out.write(new byte[1024]);
                    out.flush();
                    Thread.sleep(300);
                    out.write(new byte[1024]);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Pumps the main looper and runs eachTime between checks, for at most about five seconds: 500
     * passes with a 10 ms sleep. It then fails if done is still false.
     */
    static void idleUntil(BooleanSupplier done, Runnable eachTime) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            eachTime.run();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static ZUProduct product(String assets) {
        // Product ids are the package prefix plus the asset name, for example
        // br.com.belvizo.mpbaby.sambaleleen.
        return ZUProductManager.getInstance().getProductWithID("br.com.belvizo.mpbaby." + assets);
    }

    @Test
    public void tappingAPurchasedProductDownloadsItWithProgressThenPlaysIt() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View view = ((LinearLayout) main.findViewById(R.id.hm_products)).getChildAt(0);
        ProgressBar bar = view.findViewById(R.id.download_progressbar);
        ZUProduct product = product("sambaleleen");
        // The cloud icon is shown while the product is not downloaded.
        assertEquals(View.VISIBLE, view.findViewById(R.id.hm_downloading).getVisibility());

        view.findViewById(R.id.hm_thumb).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Tapping starts the download: the progress bar replaces the cloud icon.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.hm_downloading).getVisibility());
        int[] most = {0};
        // Records the highest progress seen while waiting. After the first 1024 of 2048 bytes it
        // should reach at least 50.
        idleUntil(product::isDownloaded, () -> most[0] = Math.max(most[0], bar.getProgress()));
        assertTrue(most[0] >= 50);
        assertEquals(2048, product.getFile().length());
        // Once the download finishes the whole file is present and the bar is hidden again.
        assertEquals(View.INVISIBLE, bar.getVisibility());

        // The product is now downloaded, so a second tap opens the player with the product as the
        // playlist's current item.
        view.findViewById(R.id.hm_thumb).performClick();
        assertEquals(VideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(product, ZUPlaylistManager.getInstance().getCurrentItem());
    }

    @Test
    public void aFailedDownloadBringsTheCloudBack() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Switches the list to the songs, whose first product is labambainst. The server does not
        // serve that file, so its download fails.
        main.findViewById(R.id.bt_songs).performClick();
        View view = ((LinearLayout) main.findViewById(R.id.hm_products)).getChildAt(0);
        View cloud = view.findViewById(R.id.hm_downloading);

        view.findViewById(R.id.hm_thumb).performClick();
        assertEquals(View.INVISIBLE, cloud.getVisibility());
        // Waits until the failure callback shows the cloud again.
        idleUntil(() -> cloud.getVisibility() == View.VISIBLE, () -> { });
        assertFalse(product("labambainst").isDownloaded());
        // The thumb stays clickable, so the download can be retried.
        assertTrue(view.findViewById(R.id.hm_thumb).isClickable());
    }

    private static void touch(View view, int action) {
        // Down time 0 and the point 10,10; the action alone decides press or release.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    @Test
    public void thePlayerStartsLockedAndAHoldOfTwoSecondsUnlocksIt() {
        ZUPlaylistManager.getInstance().setItems(new ArrayList<>(Arrays.asList(product("sambaleleen"))), 0);
        VideoActivity video = Robolectric.setupActivity(VideoActivity.class);
        View unlock = video.findViewById(R.id.unlock_button);
        // The player starts locked, and isLocked is a static field read straight from the activity
        // class.
        assertTrue(ZUVideoActivity.isLocked);

        touch(unlock, MotionEvent.ACTION_DOWN);
        // Pressing shows the progress bar of the hold.
        assertEquals(View.VISIBLE, video.findViewById(R.id.locked_bar_container).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        touch(unlock, MotionEvent.ACTION_UP);
        // A release after one second cancels the hold: even after two more seconds the player
        // stays locked and the bar is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(ZUVideoActivity.isLocked);
        assertEquals(View.INVISIBLE, video.findViewById(R.id.locked_bar_container).getVisibility());

        touch(unlock, MotionEvent.ACTION_DOWN);
        // Holding for 2300 ms passes the two-second threshold, so the release finds the player
        // unlocked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        touch(unlock, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ZUVideoActivity.isLocked);
        // Unlocking removes the unlock button from the layout and shows the video view's media
        // controller, read through its private mMediaController field.
        assertNull(video.findViewById(R.id.unlock_button));
        MediaController controls = ReflectionHelpers.getField(video.findViewById(R.id.video_view), "mMediaController");
        assertTrue(controls.isShowing());
    }

    @Test
    public void theNextItemPlaysWhenOneEnds() {
        ZUProduct first = product("sambaleleen");
        ZUProduct second = product("twinkletwinkle");
        ZUPlaylistManager.getInstance().setItems(new ArrayList<>(Arrays.asList(first, second)), 0);
        VideoActivity video = Robolectric.setupActivity(VideoActivity.class);
        ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.video_view));
        // The first item's URL is loaded first.
        assertEquals(first.getUrl(), player.getVideoPath());

        // Firing the completion listener with null moves playback to the second item.
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(second.getUrl(), player.getVideoPath());
        // At the last item a further completion leaves the path unchanged, and the thumbnail view
        // is still in the layout.
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(second.getUrl(), player.getVideoPath());
        assertNotNull(video.findViewById(R.id.video_thumb));
    }
}
