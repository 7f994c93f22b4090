/*
 * Builds the purchase screen for one product, offering the single item, its collection and, for
 * most languages, a language bundle. onCreate runs setupInterface, which binds and hides the views
 * and sets shouldShowPromo from the collection language. productsID lists the IDs to price, and it
 * includes the promo only when that flag is set. didFinishLoadingProducts writes the prices and
 * texts and fades every view in, so the flag and view fields must be set before either method
 * runs.
 */
package br.com.belvizo.mpbaby;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import br.com.belvizo.balboa.activities.ZUShopActivity;
import br.com.belvizo.balboa.support.ui.ZUTextView;

import java.util.ArrayList;

/**
 * This activity shows the options available when the client wants to buy a product.
 * Include single product, a collection that this product belongs and language collection.
 */
@SuppressWarnings("unused")
public class ShopActivity extends ZUShopActivity {

    /**
     * All are assigned in setupInterface and stay null before it runs.
     */
    ZUTextView btnSingle, btnCollection, btnPromo, titleCollection, titlePromo, descCollection, descPromo;
    /**
     * Stays false until setupInterface decides, which leaves the promo out of productsID.
     */
    boolean shouldShowPromo;

    @Override
    protected ArrayList<String> productsID() {
        // The order is product, then collection, then promo. For a "ja" or "instrumental"
        // collection, the list holds only the first two IDs.
        ArrayList<String> products = new ArrayList<>();
        products.add(mProduct.getProductID());
        products.add(mProduct.collection.getCollectionID());

        if (shouldShowPromo)
            products.add(mProduct.getPromo().getPromoID());

        return products;
    }

    @Override
    protected void didFinishLoadingProducts() {
        btnSingle.setText(priceSingle);

        String language = mProduct.getCollection().getLanguage();

        // These are parallel arrays, so index i pairs a display string with a language code. For
        // "es", i is 2 and the string is hm_lang_es. A code that matches nothing keeps index 0.
        int languages[] = {R.string.hm_lang_pt, R.string.hm_lang_en, R.string.hm_lang_es, R.string.hm_lang_jp, R.string.hm_lang_songs};
        String languagesStrings[] = {"pt", "en", "es", "ja", "instrumental"};
        int selected = 0;
        for (int i = 0; i < languages.length; i++) {
            if (language.equalsIgnoreCase(languagesStrings[i])) {
                selected = i;
                break;
            }
        }

        // The same display name feeds both the collection title and the promo title.
        String nm = getResources().getString(languages[selected]);
        String titleCollectionBuf = getString(R.string.sh_collection_description1,
                mProduct.getCollection().getOrder(), nm);
        titleCollection.setText(titleCollectionBuf);
        // Shows the collection's product count with its discount, next to the bundle price.
        String descCollectionBuf = getString(R.string.sh_collection_description2,
                mProduct.getCollection().getTotalProducts(false), discountForCollection());
        descCollection.setText(descCollectionBuf);
        btnCollection.setText(priceBundle);

        // The promo texts are filled only while the promo box is visible.
        if (shouldShowPromo) {
            String titlePromoBuf = getString(R.string.sh_languagebundle_description1, nm);
            titlePromo.setText(titlePromoBuf);
            String descPromoBuf = getString(R.string.sh_collection_description2,
                    mProduct.getPromo().getTotalProducts(), discountForLanguageBundle());
            descPromo.setText(descPromoBuf);
            btnPromo.setText(priceLanguageBundle);
        }

        btnSingle.animate().alpha(1);
        btnCollection.animate().alpha(1);
        btnPromo.animate().alpha(1);
        titleCollection.animate().alpha(1);
        titlePromo.animate().alpha(1);
        descCollection.animate().alpha(1);
        descPromo.animate().alpha(1);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_shop;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupInterface();
    }

    /**
     * This method loads all view informations on interface and set their styles.
     */
    private void setupInterface() {

        ZUTextView titleTxt = findViewById(R.id.sh_title);
        titleTxt.setText(mProduct.getName());

        ImageView thumb = findViewById(R.id.sh_thumb);
        // The drawable name is "th_" plus the asset key, so assets "12" gives "th_12". A missing
        // drawable yields id 0.
        int resourceID = getResources().getIdentifier("th_" + mProduct.getAssets(), "drawable", getPackageName());
        thumb.setImageResource(resourceID);

        btnSingle = findViewById(R.id.sh_btn_single);
        btnCollection = findViewById(R.id.sh_btn_collection);
        btnPromo = findViewById(R.id.sh_btn_promo);

        titleCollection = findViewById(R.id.sh_title_collection);
        titlePromo = findViewById(R.id.sh_title_promo);

        descCollection = findViewById(R.id.sh_desc_collection);
        descPromo = findViewById(R.id.sh_desc_promo);

        // These stay hidden until didFinishLoadingProducts supplies the prices.
        btnSingle.setAlpha(0);
        btnCollection.setAlpha(0);
        btnPromo.setAlpha(0);

        titleCollection.setAlpha(0);
        titlePromo.setAlpha(0);

        descCollection.setAlpha(0);
        descPromo.setAlpha(0);

        // The language bundle promo is not offered for Japanese and instrumental collections
        if (mProduct.collection.getLanguage().equals("ja") || mProduct.collection.getLanguage().equals("instrumental")) {
            findViewById(R.id.box_promo).setVisibility(View.GONE);
            // equals is case-sensitive here, so only the exact lower-case codes hide the box.
            shouldShowPromo = false;
        } else {
            findViewById(R.id.box_promo).setVisibility(View.VISIBLE);
            shouldShowPromo = true;
        }
    }
}
