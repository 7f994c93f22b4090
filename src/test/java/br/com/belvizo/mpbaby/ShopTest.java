package br.com.belvizo.mpbaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.belvizo.balboa.ZUApplication;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUBillingManager;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.mpbaby.fragments.ShopFragment;

import com.android.vending.billing.IInAppBillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    private static final String ID = "br.com.belvizo.mpbaby.";

    /**
     * The stub's owned set is static and outlives a test; clearing it keeps one test's purchases
     * out of the next.
     */
    @After
    public void storeOwnsNothing() {
        IInAppBillingService.Stub.clearOwned();
    }

    /**
     * Runs posted main-looper work so billing results delivered that way are in place before the
     * next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View productView(MainActivity main, int index) {
        return ((LinearLayout) main.findViewById(R.id.hm_products)).getChildAt(index);
    }

    @Test
    @Config(qualifiers = "pt")
    public void aLockedPortugueseProductOpensTheShopWithEveryCollectionNotOwned() {
        // Owning Portuguese collection 1 hides its offer line while collections 2 and 3 stay
        // offered.
        IInAppBillingService.Stub.markOwned(ID + "collection.pt1");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Lets the start-up work finish before the tap, so the shop sees what is owned.
        idle();
        productView(main, 0).findViewById(R.id.hm_thumb).performClick();
        idle();

        View shop = main.getSupportFragmentManager().findFragmentById(R.id.frag_container).getView();
        // $1.99 and $1.49 are the stub's bundle and collection prices.
        assertEquals("$1.99", text(shop, R.id.btnBuyAll));
        assertEquals("$1.49", text(shop, R.id.btnBuy3));
        assertTrue(text(shop, R.id.txtDesc2).startsWith("2 Português videos"));
        assertEquals(View.GONE, shop.findViewById(R.id.lineColl1).getVisibility());
        assertEquals(View.VISIBLE, shop.findViewById(R.id.lineColl2).getVisibility());
        assertEquals(View.VISIBLE, shop.findViewById(R.id.lineColl3).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.hm_loading).getVisibility());
    }

    @Test
    @Config(qualifiers = "ja")
    public void aLockedJapaneseProductOpensThePromo() {
        // In Japanese a locked tile opens PromoActivity instead of the shop fragment.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        productView(main, 1).findViewById(R.id.hm_thumb).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PromoActivity.class.getName(), intent.getComponent().getClassName());

        PromoActivity promo = Robolectric.buildActivity(PromoActivity.class, intent).setup().get();
        idle();
        assertEquals("10", text(promo.getWindow().getDecorView(), R.id.pr_num_clips));
        assertEquals("$1.99", text(promo.getWindow().getDecorView(), R.id.pr_btn));
        // Ten videos at $0.99 are $9.90; the bundle at $1.99 is about 20% of that, a saving of
        // 80%.
        assertEquals("10 videos, save 80%", text(promo.getWindow().getDecorView(), R.id.pr_desc));
        promo.findViewById(R.id.pr_btn).performClick();
        idle();
        // The stub answers cancelled for anything not owned, so the promo stays open.
        assertFalse(promo.isFinishing());
    }

    @Test
    public void shopActivityShowsTheThreeOffersAndBuysOnlyWhatTheStoreOwns() {
        ZUProduct product = ZUProductManager.getInstance().getProductWithID(ID + "twinkletwinkle");
        Intent intent = new Intent(ZUApplication.getContext(), ShopActivity.class).putExtra("product", product);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        idle();
        assertEquals("Twinkle Twinkle", text(shop.getWindow().getDecorView(), R.id.sh_title));
        assertEquals("$0.99", text(shop.getWindow().getDecorView(), R.id.sh_btn_single));
        assertEquals("$1.49", text(shop.getWindow().getDecorView(), R.id.sh_btn_collection));
        assertEquals("$1.99", text(shop.getWindow().getDecorView(), R.id.sh_btn_promo));
        assertEquals("Collection 1 – English", text(shop.getWindow().getDecorView(), R.id.sh_title_collection));
        // $1.49 against ten singles at $9.90 is about 15%, a saving of 85%.
        assertEquals("10 videos, save 85%", text(shop.getWindow().getDecorView(), R.id.sh_desc_collection));

        // The first buy is cancelled by the stub and unlocks nothing; after markOwned the same tap
        // gets already-owned, which counts as bought and closes the shop.
        shop.findViewById(R.id.sh_btn_collection).performClick();
        idle();
        assertFalse(product.isPurchased());
        assertFalse(shop.isFinishing());

        IInAppBillingService.Stub.markOwned(ID + "collection.en1");
        shop.findViewById(R.id.sh_btn_collection).performClick();
        idle();
        assertTrue(product.isPurchased());
        assertTrue(shop.isFinishing());
    }

    @Test
    public void aBuyUnlocksTheHomeViewsOnlyOnceTheStoreOwnsTheItem() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View lock = productView(main, 1).findViewById(R.id.hm_lock);
        productView(main, 1).findViewById(R.id.hm_thumb).performClick();
        idle();
        ShopFragment fragment = (ShopFragment) main.getSupportFragmentManager().findFragmentById(R.id.frag_container);
        View buyAll = fragment.getView().findViewById(R.id.btnBuyAll);

        buyAll.performClick();
        idle();
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertTrue(fragment.isAdded());

        // The English promo unlocks all ten tiles, the last one included, and removes the shop
        // fragment.
        IInAppBillingService.Stub.markOwned(ID + "promo.en");
        buyAll.performClick();
        idle();
        assertEquals(View.INVISIBLE, lock.getVisibility());
        assertEquals(View.INVISIBLE, productView(main, 9).findViewById(R.id.hm_lock).getVisibility());
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.frag_container));
    }

    @Test
    public void theRestoreAtStartUnlocksWhatTheStoreOwns() {
        // Owned before launch, so the restore at start must unlock tile 1 and start its download
        // while tile 2 stays locked.
        IInAppBillingService.Stub.markOwned(ID + "twinkletwinkle");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        assertEquals(View.INVISIBLE, productView(main, 1).findViewById(R.id.hm_lock).getVisibility());
        assertEquals(View.VISIBLE, productView(main, 1).findViewById(R.id.hm_downloading).getVisibility());
        assertEquals(View.VISIBLE, productView(main, 2).findViewById(R.id.hm_lock).getVisibility());
    }

    /**
     * A minimal detail entry with raw micros, so amounts beyond the int range can be fed in.
     */
    private static String detail(String id, String micros) {
        return "{\"productId\":\"" + ID + id + "\",\"price\":\"$\",\"price_amount_micros\":" + micros + ",\"price_currency_code\":\"USD\"}";
    }

    @Test
    public void pricesAboveTheIntRangeOfMicrosKeepTheirValue() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        productView(main, 1).findViewById(R.id.hm_thumb).performClick();
        idle();
        ShopFragment fragment = (ShopFragment) main.getSupportFragmentManager().findFragmentById(R.id.frag_container);
        // Private methods reached by reflection feed a price the stub never gives; renaming them
        // breaks this test.
        Method read = ShopFragment.class.getDeclaredMethod("readResponseList", ArrayList.class);
        Method fill = ShopFragment.class.getDeclaredMethod("didFinishLoadingProducts");
        read.setAccessible(true);
        fill.setAccessible(true);
        // 3,000,000,000 micros exceeds Integer.MAX_VALUE (2,147,483,647); $3000 over ten videos
        // must read $300.00 each.
        read.invoke(fragment, new ArrayList<>(Arrays.asList(detail("promo.en", "3000000000"))));
        fill.invoke(fragment);
        assertTrue(text(fragment.getView(), R.id.txtDescAll).endsWith("$ 300.00 each"));

        ArrayList<String> details = new ArrayList<>(Arrays.asList(detail("promo.en", "3000000000"), detail("twinkletwinkle", "1000000000")));
        // Ten singles at $1000 are $10,000 against a $3000 bundle: 30%, so a 70% discount.
        assertEquals(70, ZUBillingManager.discount(ZUBillingManager.detailsByID(details), ID + "promo.en", ID + "twinkletwinkle", 10));
    }
}
