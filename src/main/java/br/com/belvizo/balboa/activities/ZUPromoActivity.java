package br.com.belvizo.balboa.activities;

import android.os.Bundle;
import android.view.View;

import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.entities.ZUPromo;
import br.com.belvizo.balboa.models.managers.ZUBillingManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The language bundle offer. The subclass sets mPromo and mProduct (the single product it is
 * compared with) in onCreate; the prices load after it.
 */
public abstract class ZUPromoActivity extends ZUActivity {

    protected ZUPromo mPromo;
    protected ZUProduct mProduct;
    protected String priceLanguageBundle;

    private HashMap<String, JSONObject> details;

    protected abstract void didFinishLoadingProducts();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, where the subclass set mPromo and mProduct. Both ids are asked for
        // so that the discount can compare the bundle price with the single price.
        ZUBillingManager.getInstance().loadDetails(new ArrayList<>(Arrays.asList(mPromo.getPromoID(), mProduct.getProductID())),
                new ZUBillingManager.DetailsListener() {
                    @Override
                    public void onDetails(ArrayList<String> list) {
                        details = ZUBillingManager.detailsByID(list);
                        // The store must return details for the promo id.
                        priceLanguageBundle = details.get(mPromo.getPromoID()).optString("price");
                        didFinishLoadingProducts();
                    }
                });
    }

    /**
     * Percent saved by the bundle against buying each of its products singly.
     */
    protected int discountForLanguageBundle() {
        // Call only after didFinishLoadingProducts, since details is null until then.
        return ZUBillingManager.discount(details, mPromo.getPromoID(), mProduct.getProductID(), mPromo.getTotalProducts());
    }

    /**
     * The buy button, pr_btn.
     */
    public void onClickBuy(View view) {
        buyAndFinish(mPromo.getPromoID());
    }
}
