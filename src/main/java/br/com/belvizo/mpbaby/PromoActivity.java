/*
 * Shows a promo for the current language that sells a bundle, using one of its products to find
 * the collection language. onCreate picks the promo and its product, and setupInterface then binds
 * the three text views and hides them. didFinishLoadingProducts fills in the title, description
 * and price, then fades them in. It uses the fields that setupInterface assigns, so it needs
 * onCreate to have finished first.
 */
package br.com.belvizo.mpbaby;

import android.os.Bundle;
import android.view.View;

import br.com.belvizo.balboa.activities.ZUPromoActivity;
import br.com.belvizo.balboa.models.entities.ZUPromo;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.balboa.models.managers.ZUPromoManager;
import br.com.belvizo.balboa.support.ui.ZUTextView;

public class PromoActivity extends ZUPromoActivity {

    /**
     * Assigned only in setupInterface and null before it runs.
     */
    ZUTextView btn, titleTxt, descTxt;


    @Override
    protected void didFinishLoadingProducts() {
        // The collection's language code is used as the name of a string resource, so "pt" looks
        // up the string named "pt". If no such resource exists, getIdentifier returns 0 and
        // getString throws Resources.NotFoundException.
        String title = getString(R.string.sh_languagebundle_description1, getString(getResources().getIdentifier(mProduct.getCollection().getLanguage(), "string", Application.getContext().getPackageName())));
        titleTxt.setText(title);

        String desc = getString(R.string.sh_collection_description2, mPromo.getTotalProducts(), discountForLanguageBundle());
        descTxt.setText(desc);

        btn.setText(priceLanguageBundle);

        // Reverses the zero alpha set in setupInterface, so the texts appear only once prices are
        // known.
        titleTxt.animate().alpha(1);
        descTxt.animate().alpha(1);
        btn.animate().alpha(1);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_promo;
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mPromo must be set first, because the product lookup and setupInterface both read it.
        mPromo = getPromoForCurrentLanguage();
        mProduct = ZUProductManager.getInstance().getProductWithID(mPromo.getSingleProductID());
        setupInterface();
    }

    public ZUPromo getPromoForCurrentLanguage() {
        // An entry for Application.mLanguage wins; otherwise the manager picks the promo itself. A
        // key that maps to null returns null here.
        if (ZUPromoManager.getInstance().getObjects().containsKey(Application.mLanguage)) {
            return ZUPromoManager.getInstance().getObjects().get(Application.mLanguage);
        } else {
            return ZUPromoManager.getInstance().getPromoForCurrentLanguage();
        }
    }

    private void setupInterface() {

        // The boolean resource varies with the device configuration, so only large tablets show
        // the title.
        if (getResources().getBoolean(R.bool.is_large_tablet))
            findViewById(R.id.title).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.title).setVisibility(View.GONE);

        ZUTextView numCl = findViewById(R.id.pr_num_clips);
        numCl.setText(String.valueOf(mPromo.getTotalProducts()));

        titleTxt = findViewById(R.id.pr_title);
        descTxt = findViewById(R.id.pr_desc);
        btn = findViewById(R.id.pr_btn);

        // Kept invisible until didFinishLoadingProducts has prices to show.
        titleTxt.setAlpha(0);
        descTxt.setAlpha(0);
        btn.setAlpha(0);
    }
}
