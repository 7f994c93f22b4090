package br.com.belvizo.balboa.models.entities;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.belvizo.balboa.R;
import br.com.belvizo.balboa.ZUApplication;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.balboa.models.managers.ZUPromoManager;

import java.io.File;

/**
 * A video of the catalogue; its id is also its store product id. It travels in a Parcel by id only.
 */
public class ZUProduct implements Parcelable {

    private String productID;
    private String name;
    private String assets;
    private int order;
    private boolean free;
    public ZUCollection collection;

    public ZUProduct(String productID, String name, String assets, ZUCollection collection, int order, boolean free) {
        this.productID = productID;
        this.name = name;
        this.assets = assets;
        this.collection = collection;
        this.order = order;
        this.free = free;
    }

    public String getProductID() {
        return productID;
    }

    public String getName() {
        return name;
    }

    /**
     * Key of the product's files: its thumbnail th_&lt;assets&gt; and its video &lt;assets&gt;.mp4.
     */
    public String getAssets() {
        return assets;
    }

    public int getOrder() {
        return order;
    }

    public ZUCollection getCollection() {
        return collection;
    }

    /**
     * The promo of the product's language, or null where there is none (ja and instrumental).
     */
    public ZUPromo getPromo() {
        // Looked up by the collection's language, so a language missing from ZUPromoManager's map
        // gives null.
        return ZUPromoManager.getInstance().getObjects().get(collection.getLanguage());
    }

    public boolean isPurchased() {
        ZUProductManager manager = ZUProductManager.getInstance();
        // Owned when free, or when the store reports the product itself, its collection or its
        // language's promo as purchased.
        return free || manager.isPurchasedID(productID) || manager.isPurchasedID(collection.getCollectionID())
                || (getPromo() != null && manager.isPurchasedID(getPromo().getPromoID()));
    }

    public boolean isDownloaded() {
        // Checks the disk on every call.
        return getFile().exists();
    }

    /**
     * Where the video is kept once downloaded.
     */
    public File getFile() {
        // Needs ZUApplication.onCreate to have run, since the context comes from there.
        return new File(ZUApplication.getContext().getFilesDir(), assets + ".mp4");
    }

    /**
     * Where the video is downloaded or streamed from: the download_url setting plus the file name.
     */
    public String getUrl() {
        return ZUApplication.getContext().getString(R.string.download_url) + assets + ".mp4";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the id is written, so the reading side rebuilds the product from ZUProductManager.
        dest.writeString(productID);
    }

    public static final Creator<ZUProduct> CREATOR = new Creator<ZUProduct>() {
        @Override
        public ZUProduct createFromParcel(Parcel in) {
            // The reader gets whatever ZUProductManager holds for this id.
            return ZUProductManager.getInstance().getProductWithID(in.readString());
        }

        @Override
        public ZUProduct[] newArray(int size) {
            return new ZUProduct[size];
        }
    };
}
