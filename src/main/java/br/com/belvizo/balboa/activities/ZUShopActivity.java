package br.com.belvizo.balboa.activities;

import android.os.Bundle;
import android.view.View;

import br.com.belvizo.balboa.R;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUBillingManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The offers for the product of the "product" extra: the product alone, its collection and its
 * language bundle, priced by the store once onCreate has run.
 */
public abstract class ZUShopActivity extends ZUActivity {

    protected ZUProduct mProduct;
    protected String priceSingle, priceBundle, priceLanguageBundle;

    private HashMap<String, JSONObject> details;

    protected abstract ArrayList<String> productsID();

    protected abstract void didFinishLoadingProducts();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that mProduct is already set when the layout is shown. The
        // Parcel carries only the id, and the product is looked up again in ZUProductManager.
        mProduct = getIntent().getParcelableExtra("product");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // productsID() should include the product, its collection and, when there is one, its
        // promo, since price() and discount() read those ids from details.
        ZUBillingManager.getInstance().loadDetails(productsID(), new ZUBillingManager.DetailsListener() {
            @Override
            public void onDetails(ArrayList<String> list) {
                details = ZUBillingManager.detailsByID(list);
                priceSingle = price(mProduct.getProductID());
                priceBundle = price(mProduct.getCollection().getCollectionID());
                // For a product without a promo, priceLanguageBundle stays null.
                if (mProduct.getPromo() != null) {
                    priceLanguageBundle = price(mProduct.getPromo().getPromoID());
                }
                didFinishLoadingProducts();
            }
        });
    }

    private String price(String id) {
        // An id the store did not return gives null instead of throwing.
        return details.containsKey(id) ? details.get(id).optString("price") : null;
    }

    /**
     * Percent saved by the collection against buying each of its products singly.
     */
    protected int discountForCollection() {
        // Counts every product of the collection, whether purchased or not.
        return discount(mProduct.getCollection().getCollectionID(), mProduct.getCollection().getTotalProducts(false));
    }

    /**
     * Percent saved by the language bundle against buying each of its products singly.
     */
    protected int discountForLanguageBundle() {
        // Only for products that have a promo.
        return discount(mProduct.getPromo().getPromoID(), mProduct.getPromo().getTotalProducts());
    }

    private int discount(String id, int count) {
        return ZUBillingManager.discount(details, id, mProduct.getProductID(), count);
    }

    /**
     * The buttons sh_btn_single, sh_btn_collection and sh_btn_promo.
     */
    public void onClickBuy(View view) {
        // Any button other than the single and collection buttons buys the language bundle.
        String id = view.getId() == R.id.sh_btn_single ? mProduct.getProductID()
                : view.getId() == R.id.sh_btn_collection ? mProduct.getCollection().getCollectionID()
                : mProduct.getPromo().getPromoID();
        buyAndFinish(id);
    }
}
