package br.com.belvizo.balboa.models.entities;

import br.com.belvizo.balboa.models.managers.ZUProductManager;

/**
 * The language bundle: one store product that unlocks every product of its language.
 */
public class ZUPromo {

    private String promoID;
    private String language;
    private String singleProductID;

    public ZUPromo(String promoID, String language, String singleProductID) {
        this.promoID = promoID;
        this.language = language;
        this.singleProductID = singleProductID;
    }

    public String getPromoID() {
        return promoID;
    }

    /**
     * The product whose single price the bundle is compared with.
     */
    public String getSingleProductID() {
        return singleProductID;
    }

    public int getTotalProducts() {
        int total = 0;
        // Sums the products of every collection of the language, purchased or not. The total is
        // recomputed on each call.
        for (ZUCollection collection : ZUProductManager.getInstance().collectionsWithLanguage(language)) {
            total += collection.getTotalProducts(false);
        }
        return total;
    }
}
