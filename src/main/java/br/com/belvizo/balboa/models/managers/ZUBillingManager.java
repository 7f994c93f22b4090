package br.com.belvizo.balboa.models.managers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import br.com.belvizo.balboa.ZUApplication;
import br.com.belvizo.balboa.models.entities.ZURevenue;
import br.com.belvizo.balboa.support.ui.ZUProductView;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Talks to the Play Store's in-app billing service: each call binds the service, asks, answers its
 * listener on the main thread and unbinds. Items the store reports as owned are marked purchased,
 * and the home views of the products they unlock get onRestore().
 */
public class ZUBillingManager {

    private static final ZUBillingManager INSTANCE = new ZUBillingManager();

    public interface DetailsListener {
        /**
         * @param details the store's JSON detail string of each id asked for
         */
        void onDetails(ArrayList<String> details);
    }

    public interface PurchaseListener {
        void onPurchase(boolean purchased);
    }

    private interface ServiceCall {
        void run(IInAppBillingService service);
    }

    public static ZUBillingManager getInstance() {
        return INSTANCE;
    }

    /**
     * Binds anew for each call and unbinds when the call returns, so no connection is kept between
     * calls.
     */
    private void withService(final ServiceCall call) {
        final Context context = ZUApplication.getContext();
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Naming the package limits the bind to the Play Store app; current Android rejects
        // implicit service intents.
        intent.setPackage("com.android.vending");
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                try {
                    // onServiceConnected is delivered on the main thread, so the listeners may
                    // touch views.
                    call.run(IInAppBillingService.Stub.asInterface(binder));
                } finally {
                    // Unbinding in finally releases the service even when the call throws.
                    context.unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    public void loadDetails(final ArrayList<String> ids, final DetailsListener listener) {
        withService(new ServiceCall() {
            @Override
            public void run(IInAppBillingService service) {
                Bundle query = new Bundle();
                query.putStringArrayList("ITEM_ID_LIST", ids);
                // 3 is the billing API version and "inapp" the item type. The store answers with
                // one JSON string per id it knows, and leaves unknown ids out.
                Bundle response = service.getSkuDetails(3, ZUApplication.getContext().getPackageName(), "inapp", query);
                listener.onDetails(response.getStringArrayList("DETAILS_LIST"));
            }
        });
    }

    /**
     * The details by product id.
     */
    public static HashMap<String, JSONObject> detailsByID(ArrayList<String> details) {
        HashMap<String, JSONObject> byID = new HashMap<>();
        // A malformed entry stops the loop; the entries read before it are kept.
        try {
            for (String detail : details) {
                JSONObject json = new JSONObject(detail);
                byID.put(json.getString("productId"), json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return byID;
    }

    private static ZURevenue revenue(JSONObject detail) {
        // A missing price_amount_micros gives 0 micros.
        return new ZURevenue(detail.optLong("price_amount_micros"), detail.optString("price_currency_code"));
    }

    /**
     * Percent saved by the bundle against buying count items at the single item's price.
     */
    public static int discount(HashMap<String, JSONObject> details, String bundleID, String singleID, int count) {
        // Both ids must be in details. For example, a bundle at 8970000 micros against 4 items at
        // 2990000 gives 25.
        return revenue(details.get(bundleID)).discountAgainst(revenue(details.get(singleID)), count);
    }

    public void restorePurchases() {
        withService(new ServiceCall() {
            @Override
            public void run(IInAppBillingService service) {
                restore(service);
            }
        });
    }

    /**
     * Asks the store to buy the id; the listener hears whether the id is owned afterwards.
     */
    public void buy(final String id, final PurchaseListener listener) {
        withService(new ServiceCall() {
            @Override
            public void run(IInAppBillingService service) {
                service.getBuyIntent(3, ZUApplication.getContext().getPackageName(), id, "inapp", "");
                // Reading the owned items again is how the listener learns whether the id is now
                // owned.
                restore(service);
                // This reports whether the id itself is owned, not whether a bundle covering it
                // is.
                listener.onPurchase(ZUProductManager.getInstance().isPurchasedID(id));
            }
        });
    }

    private void restore(IInAppBillingService service) {
        // The last argument is the continuation token; null asks for the first page of owned
        // items.
        Bundle owned = service.getPurchases(3, ZUApplication.getContext().getPackageName(), "inapp", null);
        // The owned ids reach ZUProductManager before restoreViews runs, so the views see the new
        // state.
        ZUProductManager.getInstance().setPurchased(owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST"));
        ZUProductView.restoreViews();
    }
}
