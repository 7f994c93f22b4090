package br.com.belvizo.balboa.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageSwitcher;

import br.com.belvizo.balboa.R;
import br.com.belvizo.balboa.models.entities.ZUProduct;

/**
 * The first-run tutorial: the next button pages through getNumPages() pages; the last one marks
 * the tutorial seen, plays the sample product and closes.
 */
public abstract class ZUOnBoardActivity extends ZUActivity {

    /**
     * The page being left, from 0.
     */
    protected int stage;

    protected abstract ImageSwitcher getImageSwitcher();

    public abstract ZUProduct getProductToPlay();

    protected abstract int getNumPages();

    protected abstract int getFirstImage();

    /**
     * Called before stage moves on, to fill in the next page.
     */
    protected abstract void onPageChangedListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getImageSwitcher().setImageResource(getFirstImage());
        findViewById(R.id.on_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With getNumPages() of 3, the taps at stage 0 and 1 move to the next page, and
                // the third tap ends the tutorial.
                if (stage < getNumPages() - 1) {
                    onPageChangedListener();
                    stage++;
                } else {
                    // The flag goes into the preferences file named after the package, under the
                    // package name plus ".seenTutorial". apply() writes it in the background.
                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                            .putBoolean(getPackageName() + ".seenTutorial", true).apply();
                    play(getProductToPlay());
                    finish();
                }
            }
        });
    }
}
