package br.com.belvizo.balboa.activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import br.com.belvizo.balboa.R;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUBillingManager;
import br.com.belvizo.balboa.models.managers.ZUDownloadManager;

/**
 * Base of the home screen: the collection buttons, the menu buttons, the purchases restored at
 * start, and a tapped purchased product played or downloaded.
 */
public abstract class ZUMainActivity extends ZUActivity {

    /**
     * Order of the collection shown, from 1.
     */
    protected int activeCollection;

    protected abstract void openShop(ZUProduct product);

    protected abstract void loadCollection();

    protected abstract void openOnBoardActivity();

    protected abstract void openFragment(Fragment fragment, String tag, boolean addedToBackStack);

    public abstract void openShopOnResume();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both run on every creation of the screen. Owned items are marked purchased once the
        // billing service answers.
        openOnBoardActivity();
        ZUBillingManager.getInstance().restorePurchases();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, after the base class has resumed.
        openShopOnResume();
    }

    /**
     * A downloaded product plays; any other starts downloading, unless it already is.
     */
    public void openVideo(ZUProduct product) {
        if (product.isDownloaded()) {
            play(product);
        } else if (!ZUDownloadManager.getInstance().isDownloadingProduct(product)) {
            ZUDownloadManager.getInstance().downloadProduct(product);
        }
    }

    public void closeFragments() {
        // Pops only the top entry of the back stack.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onBackPressed() {
        // Open fragments close first. Only when none are left does back leave the screen.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            closeFragments();
        } else {
            super.onBackPressed();
        }
    }

    public void openPromoModal() {
        openAppActivity("PromoActivity");
    }

    public void showLoading() {
        findViewById(R.id.hm_loading).setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        findViewById(R.id.hm_loading).setVisibility(View.GONE);
    }

    /**
     * A collection button: its tag is the order of its collection.
     */
    public void onClickCollection(View view) {
        selectAmongSiblings(view);
        // The tag must be the collection's order as an integer. A missing or non-numeric tag
        // throws here.
        activeCollection = Integer.parseInt(view.getTag().toString());
        loadCollection();
    }

    public void onClickPlaylist(View view) {
        openAppActivity("PlaylistActivity");
    }

    public void onClickOptions(View view) {
        openAppActivity("OptionsActivity");
    }

    public void onClickPromo(View view) {
        openPromoModal();
    }
}
