package br.com.belvizo.mpbaby;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUDownloadManager;
import br.com.belvizo.balboa.support.ui.ZUProductView;

/**
 * This class is responsible for rendering each product that is presented in home screen.
 * Each product is presented with an image (thumb) and with a few details, like name, if it is
 * already purchased or if is already downloaded, for example.
 * To create a new product, just inflate it with ```ZUProduct``` parameter.
 *
 * @see br.com.belvizo.balboa.support.ui.ZUProductView
 * @see br.com.belvizo.balboa.models.entities.ZUProduct
 */
@SuppressWarnings("unused")
public class ProductView extends ZUProductView {

    /**
     * Thumbnail image view layout
     */
    private ImageView thumb;

    /**
     * Show lock icon if product is not purchased
     */
    private ImageView lock;

    /**
     * Show cloud icon if product is not downloaded
     */
    private ImageView downloading;

    /**
     * Show progress of download (if any)
     */
    private ProgressBar progressBar;

    /**
     * Kept so resource lookups and string fetches in this view use the context it was built with.
     */
    Context ctx;

    /**
     * Creates the view for the given product and sets up its interface.
     *
     * @param context Activity Context
     * @param product Product to be rendered
     */
    public ProductView(Context context, ZUProduct product) {
        super(context, product);

        ctx = context;

        // Runs after super, which is expected to have inflated getLayoutResourceId(), so the
        // findViewById calls below can find their views.
        setupInterface();
    }

    private void setupInterface() {
        thumb = findViewById(R.id.hm_thumb);
        lock = findViewById(R.id.hm_lock);
        downloading = findViewById(R.id.hm_downloading);
        progressBar = findViewById(R.id.download_progressbar);

        // Only the non-purchased branch shows the lock; a purchased product leaves the lock at its
        // layout default.
        if (product.isPurchased()) {
            if (product.isDownloaded()) {
                downloading.setVisibility(View.INVISIBLE);
            } else {
                downloading.setVisibility(View.VISIBLE);
            }
        } else {
            lock.setVisibility(View.VISIBLE);
        }

        // Thumbnails are looked up by name as "th_" plus the asset key; if no drawable matches,
        // getIdentifier returns 0.
        int resourceID = getResources().getIdentifier("th_" + product.getAssets(), "drawable", getContext().getPackageName());
        thumb.setImageResource(resourceID);

        thumb.setOnClickListener(onClickProductView());
        // Dims the thumbnail while pressed and clears the filter on release or cancel. Returning
        // false leaves the event unconsumed so the click listener still fires.
        thumb.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        thumb.setColorFilter(getResources().getColor(R.color.fade));
                        break;

                    case MotionEvent.ACTION_UP:
                        thumb.setColorFilter(0);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        thumb.setColorFilter(0);
                        break;
                }

                return false;
            }
        });

        TextView tt = findViewById(R.id.hm_title);
        // Instrumental products take their title from a string resource rather than from the
        // product name.
        if (product.getCollection().getLanguage().equalsIgnoreCase("instrumental")) {
            tt.setText(getInstrumentalName());
        } else {
            tt.setText(product.getName());
        }

        // Restores the downloading state when the view is rebuilt while a download for this
        // product is still running.
        if (ZUDownloadManager.getInstance().isDownloadingProduct(product))
            onDownloadStarted();
    }

    /**
     * Resolves the string named "instrumental" plus the asset key; a missing name gives id 0,
     * which getString rejects.
     */
    private String getInstrumentalName() {

        return ctx.getString(getResources().getIdentifier("instrumental" + product.getAssets(),
                "string", ctx.getPackageName()));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.product_view;
    }

    @Override
    public void onDownloadStarted() {
        super.onDownloadStarted();

        // While downloading, the thumbnail is half transparent and not clickable, and only the
        // progress bar is shown.
        thumb.setClickable(false);
        thumb.setAlpha(0.5f);

        lock.setVisibility(View.INVISIBLE);
        downloading.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDownloadFinished() {
        super.onDownloadFinished();

        thumb.setClickable(true);
        thumb.setAlpha(1.0f);

        downloading.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        // Progress is reset so the next download starts from an empty bar.
        progressBar.setProgress(0);
    }

    @Override
    public void onDownloadFailed() {
        super.onDownloadFailed();

        thumb.setClickable(true);
        thumb.setAlpha(1.0f);

        progressBar.setVisibility(View.INVISIBLE);
        progressBar.setProgress(0);
        // After a failure the cloud icon returns so the download can be retried.
        downloading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgress(long downloaded, long total) {
        super.onProgress(downloaded, total);
        thumb.setAlpha(0.5f);
        // The 1.0 factor forces floating division; 512 of 2048 bytes gives 25. A total of zero
        // gives a non-finite value that the cast turns into 0 or Integer.MAX_VALUE.
        progressBar.setProgress((int) ((1.0 * downloaded) / total * 100));
    }

    @Override
    public void onRestore() {
        super.onRestore();

        thumb.setClickable(true);
        thumb.setAlpha(1.0f);

        // The lock is always hidden here, while the cloud icon shows only if the content is still
        // missing.
        if (!product.isDownloaded())
            downloading.setVisibility(View.VISIBLE);

        lock.setVisibility(View.INVISIBLE);
    }
}
