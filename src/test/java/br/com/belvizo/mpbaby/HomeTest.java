package br.com.belvizo.mpbaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.belvizo.mpbaby.game.GameAlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    static String title(LinearLayout row, int index) {
        return ((TextView) row.getChildAt(index).findViewById(R.id.hm_title)).getText().toString();
    }

    @Test
    public void startsOnTheNewestCollectionOfTheDeviceLanguage() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        LinearLayout row = activity.findViewById(R.id.hm_products);
        // Robolectric's default locale is English, so English follows from the device here without
        // any qualifier.
        assertEquals("en", Application.mLanguage);
        // Ten tiles of the English collection, only the first free; the collection 1 button is
        // hidden in this language.
        assertEquals(10, row.getChildCount());
        assertEquals("Samba Lele", title(row, 0));
        assertEquals("Twinkle Twinkle", title(row, 1));
        assertEquals(View.GONE, row.getChildAt(0).findViewById(R.id.hm_lock).getVisibility());
        assertEquals(View.VISIBLE, row.getChildAt(1).findViewById(R.id.hm_lock).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.hm_bt_1).getVisibility());

        // getNextStartedActivity pops started intents in order, so the onboarding start queued by
        // setup must be taken before any tap.
        assertEquals(OnboardActivity.class.getName(), startedBy(activity, 0));
        assertEquals(PlaylistActivity.class.getName(), startedBy(activity, R.id.hm_bt_playlist));
        assertEquals(OptionsActivity.class.getName(), startedBy(activity, R.id.hm_bt_options));
        assertEquals(PromoActivity.class.getName(), startedBy(activity, R.id.hm_bt_promo));
        assertEquals(GameAlbumActivity.class.getName(), startedBy(activity, R.id.hm_bt_game));
    }

    /** The activity that a tap on the button starts (0: none tapped). */
    private static String startedBy(MainActivity activity, int button) {
        // 0 skips the tap and reads the next start already queued.
        if (button != 0) {
            activity.findViewById(button).performClick();
        }
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    @Config(qualifiers = "pt")
    public void collectionButtonsSwitchTheCollection() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView number = activity.findViewById(R.id.collection_number);
        LinearLayout row = activity.findViewById(R.id.hm_products);
        // Portuguese opens on collection 3; collection 1 holds three products.
        assertEquals("3", number.getText().toString());
        assertEquals("Peixe Vivo", title(row, 0));

        activity.findViewById(R.id.hm_bt_1).performClick();
        assertEquals("1", number.getText().toString());
        assertEquals(3, row.getChildCount());
        assertEquals("La Bamba", title(row, 0));
        assertTrue(activity.findViewById(R.id.hm_bt_1).isSelected());
        assertFalse(activity.findViewById(R.id.hm_bt_3).isSelected());
    }

    @Test
    public void languageBoxOpensClosesAndSwitchesTheLanguage() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View selected = activity.findViewById(R.id.bt_selected);
        View black = activity.findViewById(R.id.black_screen);
        assertEquals(View.GONE, activity.findViewById(R.id.bt_en).getVisibility());

        selected.performClick();
        // Each open and close is read only after a second of main-looper time has run, so delayed
        // steps have finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(selected.isSelected());
        assertEquals(View.VISIBLE, black.getVisibility());
        selected.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(selected.isSelected());
        assertEquals(View.GONE, black.getVisibility());

        selected.performClick();
        activity.findViewById(R.id.bt_pt).performClick();
        LinearLayout row = activity.findViewById(R.id.hm_products);
        assertEquals("pt", Application.mLanguage);
        assertEquals("Português", ((TextView) selected).getText().toString());
        assertEquals("Peixe Vivo", title(row, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.bt_pt).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_en).getVisibility());

        // The instrumental set acts as a language of its own, with two products here.
        activity.findViewById(R.id.bt_songs).performClick();
        assertEquals("instrumental", Application.mLanguage);
        assertEquals(2, row.getChildCount());
        assertEquals("La Bamba (instrumental)", title(row, 0));
    }

    @Test
    @Config(qualifiers = "sw720dp")
    public void largeTabletSplitsTheProductsIntoThreeRowsByOrder() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        LinearLayout row1 = activity.findViewById(R.id.hm_products);
        LinearLayout row2 = activity.findViewById(R.id.hm_products2);
        LinearLayout row3 = activity.findViewById(R.id.hm_products3);
        assertEquals(4, row1.getChildCount());
        assertEquals(5, row2.getChildCount());
        assertEquals(1, row3.getChildCount());
        assertEquals("Itsy Bitsy Spider", title(row2, 0));
        assertEquals("Mary Had a Little Lamb", title(row3, 0));
    }
}
