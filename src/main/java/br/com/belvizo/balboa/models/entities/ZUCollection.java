package br.com.belvizo.balboa.models.entities;

import br.com.belvizo.balboa.models.managers.ZUProductManager;

/**
 * A numbered collection of products in one language; its id is also a store product id.
 */
public class ZUCollection {

    private String collectionID;
    private String language;
    private int order;

    public ZUCollection(String collectionID, String language, int order) {
        this.collectionID = collectionID;
        this.language = language;
        this.order = order;
    }

    public String getCollectionID() {
        return collectionID;
    }

    public String getLanguage() {
        return language;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Number of products in the collection, or only of those purchased when onlyPurchased is set.
     */
    public int getTotalProducts(boolean onlyPurchased) {
        int total = 0;
        // Recounted on each call from ZUProductManager, so the number follows purchases as they
        // are restored.
        for (ZUProduct product : ZUProductManager.getInstance().productsWithCollection(this)) {
            // Free products also count as purchased.
            if (!onlyPurchased || product.isPurchased()) {
                total++;
            }
        }
        return total;
    }
}
