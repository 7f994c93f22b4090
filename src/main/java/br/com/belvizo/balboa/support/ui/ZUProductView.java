package br.com.belvizo.balboa.support.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import br.com.belvizo.balboa.models.entities.ZUProduct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A product on the home screen. It inflates the subclass's layout into itself, and hears its
 * product's download events and the purchases that unlock it for as long as it is in use.
 */
public abstract class ZUProductView extends FrameLayout {

    /**
     * Weak keys, so a view nothing else holds drops out without being removed by hand.
     */
    private static final Set<ZUProductView> liveViews = Collections.newSetFromMap(new WeakHashMap<ZUProductView, Boolean>());

    public ZUProduct product;
    public OnProductClickListener onProductClickListener;

    /**
     * Whether the product was still locked when this view last showed it.
     */
    private boolean locked;

    public interface OnProductClickListener {
        void openShopWithProduct(ZUProduct product);

        void openVideoWithProduct(ZUProduct product);
    }

    public ZUProductView(Context context, ZUProduct product) {
        super(context);
        this.product = product;
        // Taken at construction, so restoreViews can tell a purchase made since.
        locked = !product.isPurchased();
        LayoutInflater.from(context).inflate(getLayoutResourceId(), this, true);
        // The view stays registered for as long as something else holds it.
        liveViews.add(this);
    }

    protected abstract int getLayoutResourceId();

    /**
     * A purchased product opens the video, any other the shop.
     */
    protected OnClickListener onClickProductView() {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (product.isPurchased()) {
                    // onProductClickListener must be set before the first click.
                    onProductClickListener.openVideoWithProduct(product);
                } else {
                    onProductClickListener.openShopWithProduct(product);
                }
            }
        };
    }

    /**
     * The views that show the product.
     */
    public static ArrayList<ZUProductView> viewsOf(ZUProduct product) {
        ArrayList<ZUProductView> views = new ArrayList<>();
        // Iterates a copy, so a callback that makes or drops views does not break the loop.
        for (ZUProductView view : new ArrayList<>(liveViews)) {
            // Matched by id, not identity, so a view holding another instance of the same product
            // still hears.
            if (view.product.getProductID().equals(product.getProductID())) {
                views.add(view);
            }
        }
        return views;
    }

    /**
     * Calls onRestore on every view whose product was locked and is now purchased.
     */
    public static void restoreViews() {
        for (ZUProductView view : new ArrayList<>(liveViews)) {
            if (view.locked && view.product.isPurchased()) {
                // Cleared before onRestore, so each view is restored at most once.
                view.locked = false;
                view.onRestore();
            }
        }
    }

    public void onDownloadStarted() {
    }

    public void onProgress(long downloaded, long total) {
    }

    public void onDownloadFinished() {
    }

    public void onDownloadFailed() {
    }

    public void onRestore() {
    }
}
