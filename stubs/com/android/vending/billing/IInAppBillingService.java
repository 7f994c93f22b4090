package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * Stand-in for the Play Store's in-app billing service (v3), which is not on this machine. It
 * answers in process, whatever binder the bind gives: it prices every id asked for (a ".promo."
 * id as a language bundle, a ".collection." id as a collection, any other as one video), owns
 * nothing, and answers every buy unpaid. Only a test's own call to {@link Stub#markOwned} makes it
 * report an item as owned, as the real store does for an item bought earlier.
 */
public interface IInAppBillingService extends IInterface {

    int BILLING_RESPONSE_RESULT_OK = 0;
    int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle);

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);

    class Stub extends Binder implements IInAppBillingService {

        private static final Stub STORE = new Stub();
        private static final HashSet<String> owned = new HashSet<>();

        /**
         * The binder is ignored: every caller gets one shared object, unlike the real Stub, which
         * wraps the binder given.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            return STORE;
        }

        /**
         * For tests only: the store reports the item as owned from now on.
         */
        public static void markOwned(String sku) {
            owned.add(sku);
        }

        /**
         * For tests only: the store owns nothing again.
         */
        public static void clearOwned() {
            owned.clear();
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                long micros = sku.contains(".promo.") ? 1990000 : sku.contains(".collection.") ? 1490000 : 990000;
                try {
                    details.add(new JSONObject().put("productId", sku).put("type", type)
                            .put("price", String.format(Locale.US, "$%.2f", micros / 1000000.0))
                            .put("price_amount_micros", micros).put("price_currency_code", "USD").toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            Bundle response = new Bundle();
            response.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            response.putStringArrayList("DETAILS_LIST", details);
            return response;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle response = new Bundle();
            // No BUY_INTENT ever comes back, unlike the real service; a buy ends owned or
            // cancelled.
            response.putInt("RESPONSE_CODE", owned.contains(sku) ? BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED
                    : BILLING_RESPONSE_RESULT_USER_CANCELED);
            return response;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle response = new Bundle();
            response.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            response.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(owned));
            return response;
        }
    }
}
