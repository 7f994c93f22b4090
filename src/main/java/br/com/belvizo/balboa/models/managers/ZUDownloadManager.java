/*
 * Downloads a product's video through one shared AsyncHttpClient and relays each event to that
 * product's live ZUProductView objects, which are looked up again at every event. The product id
 * goes into the downloading set before the request starts and leaves it on success or failure, and
 * isDownloadingProduct reads that set. On success the finished ".part" file becomes the product's
 * file, and on failure it is removed.
 */
package br.com.belvizo.balboa.models.managers;

import br.com.belvizo.balboa.ZUApplication;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.support.ui.ZUProductView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.HashSet;

/**
 * Downloads products' videos into the files dir and tells the product's views how it goes. The
 * video is written to a ".part" file and renamed when complete, so a product only counts as
 * downloaded once the whole file is there.
 */
public class ZUDownloadManager {

    private final AsyncHttpClient httpClient = new AsyncHttpClient();
    /**
     * Product ids with a request in flight. Keying by id makes the state shared by every product
     * object that has the same id.
     */
    private final HashSet<String> downloading = new HashSet<>();

    public static ZUDownloadManager getInstance() {
        return Singleton.INSTANCE;
    }

    public boolean isDownloadingProduct(ZUProduct product) {
        return downloading.contains(product.getProductID());
    }

    public void downloadProduct(final ZUProduct product) {
        // The id is added and the views are told before the request starts, so
        // isDownloadingProduct is true by the time any view reacts.
        downloading.add(product.getProductID());
        for (ZUProductView view : ZUProductView.viewsOf(product)) {
            view.onDownloadStarted();
        }
        // The partial file sits beside the final file, so the rename on success stays within one
        // directory.
        File part = new File(product.getFile().getPath() + ".part");
        httpClient.get(ZUApplication.getContext(), product.getUrl(), new FileAsyncHttpResponseHandler(part) {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                for (ZUProductView view : ZUProductView.viewsOf(product)) {
                    view.onProgress(bytesWritten, totalSize);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                downloading.remove(product.getProductID());
                // The id is removed before the views are notified, so a view that checks
                // isDownloadingProduct in onDownloadFinished already sees false.
                file.renameTo(product.getFile());
                for (ZUProductView view : ZUProductView.viewsOf(product)) {
                    view.onDownloadFinished();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                downloading.remove(product.getProductID());
                // Removing the partial file leaves the product not downloaded, so a later
                // downloadProduct starts from an empty file.
                file.delete();
                for (ZUProductView view : ZUProductView.viewsOf(product)) {
                    view.onDownloadFailed();
                }
            }
        });
    }

    private static class Singleton {
        private static final ZUDownloadManager INSTANCE = new ZUDownloadManager();
    }
}
