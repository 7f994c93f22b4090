/*
 * Gives the video screen a product's thumbnail drawable, found by the name "th_" plus its asset
 * key.
 */
package br.com.belvizo.mpbaby;

import br.com.belvizo.balboa.activities.ZUVideoActivity;
import br.com.belvizo.balboa.models.entities.ZUProduct;

public class VideoActivity extends ZUVideoActivity {

    @Override
    public int getImageResouce(ZUProduct product) {
        return getResources().getIdentifier("th_" + product.getAssets(), "drawable", getPackageName());
    }
}
