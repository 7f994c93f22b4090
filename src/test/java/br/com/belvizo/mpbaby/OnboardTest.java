package br.com.belvizo.mpbaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import br.com.belvizo.balboa.addons.videoplayer.ZUPlaylistManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class OnboardTest {

    @Test
    public void tutorialOpensOncePagesThroughAndPlaysTheSample() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The first MainActivity launch starts onboarding by itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OnboardActivity.class.getName(), intent.getComponent().getClassName());

        OnboardActivity onboard = Robolectric.buildActivity(OnboardActivity.class, intent).setup().get();
        TextView title = onboard.findViewById(R.id.on_title);
        TextView text = onboard.findViewById(R.id.on_text);
        TextView button = onboard.findViewById(R.id.on_bt);
        assertEquals("Welcome!", title.getText().toString());
        button.performClick();
        assertEquals("Collections", title.getText().toString());
        button.performClick();
        assertEquals("Ready", title.getText().toString());
        // Nothing is downloaded in this run, hence 0.
        assertEquals("0 videos are ready to play.", text.getText().toString());
        assertEquals("Start", button.getText().toString());
        button.performClick();

        assertTrue(onboard.isFinishing());
        assertEquals(VideoActivity.class.getName(), shadowOf(onboard).getNextStartedActivity().getComponent().getClassName());
        assertEquals("br.com.belvizo.mpbaby.sambaleleen", ZUPlaylistManager.getInstance().getCurrentItem().getProductID());
        // A second MainActivity must not start the tutorial again.
        assertNull(shadowOf(Robolectric.setupActivity(MainActivity.class)).getNextStartedActivity());
    }

    @Test
    public void theSampleFollowsTheDeviceLanguage() {
        // Built but not set up: getProductToPlay follows Locale.getDefault at each call, as the
        // loop on one instance shows.
        OnboardActivity onboard = Robolectric.buildActivity(OnboardActivity.class).get();
        // French, with no sample of its own here, gets the English one.
        String[][] cases = {{"pt", "labamba"}, {"es", "romerito"}, {"ja", "juuninnoindianboy"}, {"fr", "sambaleleen"}};
        Locale device = Locale.getDefault();
        try {
            for (String[] c : cases) {
                Locale.setDefault(new Locale(c[0]));
                assertEquals("br.com.belvizo.mpbaby." + c[1], onboard.getProductToPlay().getProductID());
            }
        } finally {
            // The default locale is process-wide; restoring it keeps later tests from running
            // under the last case's language.
            Locale.setDefault(device);
        }
    }
}
