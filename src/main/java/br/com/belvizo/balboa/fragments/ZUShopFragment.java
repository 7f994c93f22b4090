package br.com.belvizo.balboa.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import br.com.belvizo.balboa.activities.ZUMainActivity;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.entities.ZURevenue;
import br.com.belvizo.balboa.models.managers.ZUBillingManager;

import java.util.ArrayList;

/**
 * The home screen's shop for the product of the "product" argument. Once its view exists it shows
 * the home's loading view, asks the store for the details of productsID() and hands them to the
 * subclass.
 */
public abstract class ZUShopFragment extends Fragment {

    protected ZUProduct mProduct;

    protected abstract ArrayList<String> productsID();

    /**
     * @param response the store's JSON detail string of each id of productsID()
     */
    protected abstract void readResponseList(ArrayList<String> response);

    protected abstract void didFinishLoadingProducts();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with the product under "product"; without arguments this
        // fails.
        mProduct = getArguments().getParcelable("product");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ZUMainActivity) getActivity()).showLoading();
        // The host must be a ZUMainActivity, which owns the loading view.
        ZUBillingManager.getInstance().loadDetails(productsID(), new ZUBillingManager.DetailsListener() {
            @Override
            public void onDetails(ArrayList<String> details) {
                // The answer can arrive after the fragment has left its activity. It is then
                // dropped, since getActivity() would be null.
                if (isAdded()) {
                    readResponseList(details);
                    didFinishLoadingProducts();
                    ((ZUMainActivity) getActivity()).hideLoading();
                }
            }
        });
    }

    /**
     * Asks the store to buy the id; once it is owned the shop closes.
     */
    protected void buyProduct(String id, ZURevenue revenue) {
        ZUBillingManager.getInstance().buy(id, new ZUBillingManager.PurchaseListener() {
            @Override
            public void onPurchase(boolean purchased) {
                // Closing needs the fragment still attached, so that it can reach the activity.
                if (purchased && isAdded()) {
                    ((ZUMainActivity) getActivity()).closeFragments();
                }
            }
        });
    }
}
