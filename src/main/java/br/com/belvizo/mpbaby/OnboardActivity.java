/*
 * Supplies the three-page tutorial with its pages, first image, layout and the product it plays.
 * getProductToPlay chooses a fixed product ID by the language from ZUConfigManager; every language
 * other than pt, es and ja, including en and instrumental, falls to the default.
 * onPageChangedListener swaps the title, text, button label and image according to the inherited
 * stage counter.
 */
package br.com.belvizo.mpbaby;

import android.widget.ImageSwitcher;
import android.widget.TextView;

import br.com.belvizo.balboa.activities.ZUOnBoardActivity;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUConfigManager;
import br.com.belvizo.balboa.models.managers.ZUProductManager;

public class OnboardActivity extends ZUOnBoardActivity {


    @Override
    protected ImageSwitcher getImageSwitcher() {
        return findViewById(R.id.view_switcher);
    }

    @Override
    public ZUProduct getProductToPlay() {
        ZUProduct product;
        // Uses ZUConfigManager's current language rather than Application.mLanguage. Because the
        // switch has a default, a product lookup happens for any language.
        switch (ZUConfigManager.getInstance().getCurrentLanguage()) {
            case "pt":
                product = ZUProductManager.getInstance().getProductWithID("br.com.belvizo.mpbaby.labamba");
                break;
            case "es":
                product = ZUProductManager.getInstance().getProductWithID("br.com.belvizo.mpbaby.romerito");
                break;
            case "ja":
                product = ZUProductManager.getInstance().getProductWithID("br.com.belvizo.mpbaby.juuninnoindianboy");
                break;
            default:
                product = ZUProductManager.getInstance().getProductWithID("br.com.belvizo.mpbaby.sambaleleen");
        }
        return product;
    }


    @Override
    protected int getNumPages() {
        // Matches the pages this class fills: the first image, plus the two pages set for stages 0
        // and 1.
        return 3;
    }

    @Override
    protected int getFirstImage() {
        return R.drawable.on_characters1;
    }

    @Override
    protected void onPageChangedListener() {
        // this method will be called when a new page is open
        TextView title = findViewById(R.id.on_title);
        TextView description = findViewById(R.id.on_text);
        TextView button = findViewById(R.id.on_bt);
        // Stage 0 fills in the second page, and stage 1 fills in the third, whose description
        // formats in the number of playable products. Any other stage changes nothing.
        switch (stage) {
            case 0:
                title.setText(R.string.on_title2);
                description.setText(R.string.on_description2);
                button.setText(R.string.on_btn_next);
                getImageSwitcher().setImageResource(R.drawable.on_characters2);
                break;
            case 1:
                title.setText(R.string.on_title3);
                description.setText(getString(R.string.on_description3, ZUProductManager.getInstance().playableProducts().size()));
                button.setText(R.string.on_btn_start);
                getImageSwitcher().setImageResource(R.drawable.on_th);
                break;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_onboard;
    }

}
