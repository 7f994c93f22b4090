/*
 * Plays the playlist's products in order in one VideoView. Each product first shows its image,
 * then its source is set, and once the player is prepared the image hides and playback starts. On
 * completion the playlist moves on, and playback stops after the last product.
 */
package br.com.belvizo.balboa.activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import br.com.belvizo.balboa.R;
import br.com.belvizo.balboa.addons.videoplayer.ZUPlaylistManager;
import br.com.belvizo.balboa.addons.videoplayer.fragments.ZUVideoLockedFragment;
import br.com.belvizo.balboa.models.entities.ZUProduct;

/**
 * The video player: plays ZUPlaylistManager's products one after another, each from its
 * downloaded file or else streamed from its URL. It starts locked behind ZUVideoLockedFragment;
 * switchToUnlocked() gives the media controls.
 */
public abstract class ZUVideoActivity extends ZUActivity {

    /**
     * Static, so it is shared by every instance and readable elsewhere; it is set true on each
     * creation.
     */
    public static boolean isLocked;

    private VideoView videoView;
    private ImageView thumb;

    /**
     * The image shown until the product's video starts.
     */
    public abstract int getImageResouce(ZUProduct product);

    @Override
    protected int getLayoutResourceId() {
        return R.layout.zu_activity_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = findViewById(R.id.video_view);
        thumb = findViewById(R.id.video_thumb);

        isLocked = true;
        // The tag "locked" is what switchToUnlocked() looks up to remove this fragment, so both
        // must match.
        getSupportFragmentManager().beginTransaction().add(R.id.video_controller, new ZUVideoLockedFragment(), "locked").commit();

        // Both listeners are set before the first playProduct call, so that the first video's
        // prepare and completion are also handled.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                thumb.setVisibility(View.GONE);
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                ZUProduct next = ZUPlaylistManager.getInstance().next();
                if (next != null) {
                    playProduct(next);
                }
            }
        });
        // playProduct dereferences the product, so the playlist must hold an item at its current
        // position when this screen opens.
        playProduct(ZUPlaylistManager.getInstance().getCurrentItem());
    }

    private void playProduct(ZUProduct product) {
        thumb.setImageResource(getImageResouce(product));
        thumb.setVisibility(View.VISIBLE);
        // A file already at <assets>.mp4 in the files directory wins; otherwise the video streams
        // from download_url plus the same name.
        videoView.setVideoPath(product.isDownloaded() ? product.getFile().getPath() : product.getUrl());
    }

    /**
     * Removes the lock and shows the media controls.
     */
    public void switchToUnlocked() {
        getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("locked")).commit();
        MediaController controller = new MediaController(this);
        controller.setMediaPlayer(videoView);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        controller.show();
    }
}
