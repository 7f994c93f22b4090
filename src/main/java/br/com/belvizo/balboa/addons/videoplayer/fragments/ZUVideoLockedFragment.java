/*
 * Shows the video player's locked-controller overlay and unlocks it through a press-and-hold on
 * the unlock button. A press shows the progress bar, sets the activity's shared static isLocked to
 * true and starts a 2200 ms countdown that fills the bar; only a countdown that ends with the bar
 * full sets isLocked to false. The release then reads isLocked: still true resets the bar and
 * keeps the lock, false calls the activity's switchToUnlocked. onCreateView must run before any
 * touch, because the listener uses the views found in setupInterface.
 */
package br.com.belvizo.balboa.addons.videoplayer.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import br.com.belvizo.balboa.R;
import br.com.belvizo.balboa.activities.ZUVideoActivity;

public class ZUVideoLockedFragment extends Fragment{

    private View mView;
    private ProgressBar mProgress;
    private ImageButton unlockButton;
    private LinearLayout bar;
    /**
     * Static, so it is shared by every instance: true from a press on the unlock button until its
     * release.
     */
    public static boolean isUnlocking;
    private Context context;

    /**
     * Hold time in ms. It is also the countdown's total and, divided by 100, the progress divisor.
     */
    private static final int sDefaultTimeoutLock = 2200;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.zu_locked_media_controller, container, false);
        // Kept so the release can cast it to ZUVideoActivity, so the fragment has to be hosted by
        // that activity.
        context = inflater.getContext();
        setupInterface();
        return mView;
    }

    private void setupInterface(){
        mProgress = mView.findViewById(R.id.video_locked_bar);
        unlockButton = mView.findViewById(R.id.unlock_button);
        unlockButton.setOnTouchListener(unlockTouchListener());
        bar = mView.findViewById(R.id.locked_bar_container);
    }

    public View.OnTouchListener unlockTouchListener(){
        return new View.OnTouchListener() {
            // Kept across touch events so that the release can cancel the timer that the press
            // started.
            CountDownTimer countDownTimer;
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Release before the hold completed: the press set isLocked and onFinish has not
                // cleared it, so the bar is reset and the lock stays.
                if(event.getAction() == MotionEvent.ACTION_UP && ZUVideoActivity.isLocked){
                    isUnlocking = false;
                    countDownTimer.cancel();
                    countDownTimer = null;
                    mProgress.setProgress(0);
                    unlockButton.setImageResource(R.drawable.play_bt_lock_normal);
                    bar.setVisibility(View.INVISIBLE);
                    ZUVideoActivity.isLocked = true;
                }

                // Release after onFinish cleared isLocked: the hold completed, so the activity
                // switches to its unlocked controls.
                if(event.getAction() == MotionEvent.ACTION_UP && !ZUVideoActivity.isLocked){
                    isUnlocking = false;
                    ((ZUVideoActivity)context).switchToUnlocked();
                    countDownTimer.cancel();
                    mProgress.setProgress(0);
                }

                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    isUnlocking = true;
                    bar.setVisibility(View.VISIBLE);
                    // Set on every press so that a release before the countdown ends takes the
                    // first branch.
                    ZUVideoActivity.isLocked = true;
                    unlockButton.setImageResource(R.drawable.progress_circle);

                    // Ticks every 100 ms across 2200 ms, which is about 22 ticks for each hold.
                    countDownTimer = new CountDownTimer(sDefaultTimeoutLock,100) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            if(millisUntilFinished > 200) {
                                // The divisor is 2200 / 100 = 22 by integer division. With 1100 ms
                                // left, (2200 - 1100) / 22 = 50, so the bar is half full.
                                int progress = (int) ((sDefaultTimeoutLock - millisUntilFinished) / (sDefaultTimeoutLock / 100));
                                mProgress.setProgress(progress);
                            }else{
                                // Snaps to full in the last 200 ms so that onFinish sees the
                                // maximum even when ticks arrive late.
                                mProgress.setProgress(mProgress.getMax());
                            }
                        }

                        @Override
                        public void onFinish() {
                            // The bar is full only if a tick arrived with 200 ms or less left.
                            // Without that tick the lock stays on.
                            if(mProgress.getProgress() == mProgress.getMax()) {
                                ZUVideoActivity.isLocked = false;
                            }
                        }
                    }.start();
                }
                // The event is not consumed, so the button's own touch handling still runs. A
                // clickable ImageButton accepts the press, so the release still reaches this
                // listener.
                return false;
            }
        };
    }
}
