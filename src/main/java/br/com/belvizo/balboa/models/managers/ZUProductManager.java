/*
 * Builds the in-memory lists of collections and products from the bundled JSON once, when the
 * singleton is first requested, and answers lookups and filters over them. Each product holds the
 * collection object whose id matches its "collection" field, so the filters compare collections by
 * identity. Purchase state is not cached: every check reads the stored id set from the
 * package-named SharedPreferences, and setPurchased merges new ids into it.
 */
package br.com.belvizo.balboa.models.managers;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.belvizo.balboa.ZUApplication;
import br.com.belvizo.balboa.models.entities.ZUCollection;
import br.com.belvizo.balboa.models.entities.ZUProduct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

/**
 * The catalogue of collections and products, read once from assets/catalogue.json, and the ids
 * bought in the store, kept in the app's SharedPreferences.
 */
public class ZUProductManager {

    /**
     * Preference key of the string set that holds purchased product ids.
     */
    private static final String PURCHASED_KEY = "purchasedIDs";

    private final ArrayList<ZUCollection> collections = new ArrayList<>();
    private final ArrayList<ZUProduct> products = new ArrayList<>();

    /**
     * Collections are read before products because each product looks up its collection in the
     * list built just above. A missing or wrongly typed field throws JSONException, which is
     * rethrown as IllegalStateException. Because this runs inside the holder's static initialiser,
     * the caller of getInstance receives it wrapped in ExceptionInInitializerError.
     */
    private ZUProductManager() {
        try {
            JSONObject catalogue = readCatalogue();
            JSONArray cols = catalogue.getJSONArray("collections");
            for (int i = 0; i < cols.length(); i++) {
                JSONObject c = cols.getJSONObject(i);
                collections.add(new ZUCollection(c.getString("id"), c.getString("language"), c.getInt("order")));
            }
            JSONArray prods = catalogue.getJSONArray("products");
            for (int i = 0; i < prods.length(); i++) {
                JSONObject p = prods.getJSONObject(i);
                // Stays null when no collection has the product's collection id. The loop does not
                // break, so with duplicate collection ids the last match wins.
                ZUCollection collection = null;
                for (ZUCollection c : collections) {
                    if (c.getCollectionID().equals(p.getString("collection"))) {
                        collection = c;
                    }
                }
                // optBoolean gives false when "free" is absent; every other field is required.
                products.add(new ZUProduct(p.getString("id"), p.getString("name"), p.getString("assets"),
                        collection, p.getInt("order"), p.optBoolean("free")));
            }
        } catch (JSONException e) {
            throw new IllegalStateException("Bad catalogue", e);
        }
    }

    public static ZUProductManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Package-private so ZUPromoManager can read the same asset. Each call opens and parses the
     * file again.
     */
    static JSONObject readCatalogue() throws JSONException {
        try (InputStream in = ZUApplication.getContext().getAssets().open("catalogue.json")) {
            // The \A delimiter matches only at the start of input, so the whole stream is one
            // token and next() returns the full file text.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException e) {
            throw new IllegalStateException("No catalogue", e);
        }
    }

    /**
     * Exact, case-sensitive match on the code. The result is a new list in catalogue order, and it
     * is empty when nothing matches.
     */
    public ArrayList<ZUCollection> collectionsWithLanguage(String language) {
        ArrayList<ZUCollection> result = new ArrayList<>();
        for (ZUCollection collection : collections) {
            if (collection.getLanguage().equals(language)) {
                result.add(collection);
            }
        }
        return result;
    }

    /**
     * The collection's products in their order; none for a null collection.
     */
    public ArrayList<ZUProduct> productsWithCollection(ZUCollection collection) {
        ArrayList<ZUProduct> result = new ArrayList<>();
        for (ZUProduct product : products) {
            // Identity test against the instances built in the constructor, so a different object
            // carrying the same collection id matches nothing.
            if (product.getCollection() == collection) {
                result.add(product);
            }
        }
        // Sorts ascending by order: orders 3, 1, 2 come out as 1, 2, 3. List.sort is stable, so
        // equal orders keep catalogue order.
        result.sort((a, b) -> a.getOrder() - b.getOrder());
        return result;
    }

    /**
     * Linear scan over the products; returns null when no product has the id.
     */
    public ZUProduct getProductWithID(String productID) {
        for (ZUProduct product : products) {
            if (product.getProductID().equals(productID)) {
                return product;
            }
        }
        return null;
    }

    public ArrayList<ZUProduct> downloadedProducts() {
        ArrayList<ZUProduct> result = new ArrayList<>();
        for (ZUProduct product : products) {
            if (product.isDownloaded()) {
                result.add(product);
            }
        }
        return result;
    }

    /**
     * Products that can be watched: purchased and downloaded.
     */
    public ArrayList<ZUProduct> playableProducts() {
        return playableProductsWithLanguage(null);
    }

    /**
     * A null language skips the language test, and that is how playableProducts gets every
     * downloaded, purchased product.
     */
    public ArrayList<ZUProduct> playableProductsWithLanguage(String language) {
        ArrayList<ZUProduct> result = new ArrayList<>();
        for (ZUProduct product : downloadedProducts()) {
            if (product.isPurchased() && (language == null || product.getCollection().getLanguage().equals(language))) {
                result.add(product);
            }
        }
        return result;
    }

    public boolean isPurchasedID(String id) {
        return purchasedIDs().contains(id);
    }

    /**
     * Adds the ids that the store reports as owned.
     */
    public void setPurchased(Collection<String> ids) {
        // purchasedIDs returns a copy, so adding to it does not touch the set the preferences
        // handed out. Ids that are already stored collapse into one entry.
        Set<String> purchased = purchasedIDs();
        purchased.addAll(ids);
        preferences().edit().putStringSet(PURCHASED_KEY, purchased).apply();
    }

    private Set<String> purchasedIDs() {
        // The copy is needed because a set returned by getStringSet must not be modified. When the
        // key is absent the result is an empty set.
        return new HashSet<>(preferences().getStringSet(PURCHASED_KEY, new HashSet<String>()));
    }

    private SharedPreferences preferences() {
        Context context = ZUApplication.getContext();
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Holder class: the manager, and with it the catalogue read, is built on the first getInstance
     * call rather than when ZUProductManager is loaded.
     */
    private static class Singleton {
        private static final ZUProductManager INSTANCE = new ZUProductManager();
    }
}
