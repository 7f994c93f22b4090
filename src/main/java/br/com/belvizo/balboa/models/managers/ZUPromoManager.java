/*
 * Builds a map from language code to ZUPromo out of the catalogue's "promos" array when the
 * singleton is first requested. It then serves the promo that matches the device language, falling
 * back to English.
 */
package br.com.belvizo.balboa.models.managers;

import br.com.belvizo.balboa.models.entities.ZUPromo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The language bundles of the catalogue, by language code.
 */
public class ZUPromoManager {

    /**
     * Keyed by each promo's "language" field. A later entry with the same language replaces an
     * earlier one.
     */
    private final HashMap<String, ZUPromo> promos = new HashMap<>();

    private ZUPromoManager() {
        try {
            // A static call, so it reads the asset without building the ZUProductManager
            // singleton.
            JSONArray list = ZUProductManager.readCatalogue().getJSONArray("promos");
            for (int i = 0; i < list.length(); i++) {
                JSONObject p = list.getJSONObject(i);
                promos.put(p.getString("language"), new ZUPromo(p.getString("id"), p.getString("language"), p.getString("single")));
            }
        } catch (JSONException e) {
            throw new IllegalStateException("Bad catalogue", e);
        }
    }

    public static ZUPromoManager getInstance() {
        return Singleton.INSTANCE;
    }

    public HashMap<String, ZUPromo> getObjects() {
        // Returns the live map, so changes made by a caller are seen by
        // getPromoForCurrentLanguage.
        return promos;
    }

    /**
     * The promo of the device's language, else the English one.
     */
    public ZUPromo getPromoForCurrentLanguage() {
        ZUPromo promo = promos.get(ZUConfigManager.getInstance().getCurrentLanguage());
        // When there is no "en" entry either, the result is null.
        return promo != null ? promo : promos.get("en");
    }

    private static class Singleton {
        private static final ZUPromoManager INSTANCE = new ZUPromoManager();
    }
}
