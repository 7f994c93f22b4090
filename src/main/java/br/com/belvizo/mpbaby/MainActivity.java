/*
 * Home screen that lists the products of one collection for the current language, lets the user
 * switch language from a sliding box, and opens the shop, promo, tutorial or game screens.
 * setupInterface reads the shared Application.mLanguage, sets the language label and derives
 * activeCollection from how many collections that language has. loadCollection then rebuilds the
 * product rows for that collection and calls updateLayout, which hides the current language's own
 * entry. onSelectLanguage rewrites mLanguage and reruns both methods in that order, and onResume
 * reruns loadCollection.
 */
package br.com.belvizo.mpbaby;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.belvizo.balboa.ZUApplication;
import br.com.belvizo.balboa.activities.ZUMainActivity;
import br.com.belvizo.balboa.models.entities.ZUCollection;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.balboa.support.ui.ZUProductView;
import br.com.belvizo.balboa.support.ui.ZUTextView;
import br.com.belvizo.mpbaby.fragments.ShopFragment;
import br.com.belvizo.mpbaby.game.GameAlbumActivity;

import java.util.List;

public class MainActivity extends ZUMainActivity {
    /**
     * Menu buttons whose visibility and selection reflect how many collections the current
     * language has; setupInterface sets both.
     */
    ZUTextView bt1, bt2, bt3;
    /**
     * Dimming overlay shown behind the open language box; tapping it closes the box.
     */
    private View blackView;
    private TextView selectedLanguage;
    /**
     * Set to true before leaving for the shop or promo screens; this class only writes it.
     */
    public static boolean isComingBackFromShop = true;

    /**
     * Negative Y offset that slides the language box up to open it, computed in
     * onWindowFocusChanged.
     */
    private int langMoveSize;

    /**
     * Read from a boolean resource; on large tablets the products are split over three rows
     * instead of one.
     */
    boolean isLargeTablet;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLargeTablet = getResources().getBoolean(R.bool.is_large_tablet);
        setupInterface();
    }

    @Override
    public void onResume() {
        // Rebuilds the product rows each time the screen comes back, before the base onResume
        // runs.
        loadCollection();
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Heights are only known after layout, so the offset is measured once the window has
            // focus: four label heights plus five strokes. For example, a 100 px label and a 2 px
            // stroke give 4*100 + 5*2 = 410.
            langMoveSize = (int) (findViewById(R.id.bt_selected).getHeight() * 4 + getResources().getDimension(R.dimen.hm_stroke) * 5);
            // Negated so that translationY moves the box up, giving -410 in that example.
            langMoveSize *= -1;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Abre a loja do produto, ou a tela de promoção para japonês e instrumental
     */
    @Override
    protected void openShop(ZUProduct product) {
        isComingBackFromShop = true;
        // Japanese and instrumental collections go to the promo activity instead of a shop
        // fragment; other languages pass the product to ShopFragment under the "product" key.
        if (product.getCollection().getLanguage().equals("ja") || product.getCollection().getLanguage().equals("instrumental")) {
            Intent i = new Intent(this, PromoActivity.class);
            startActivity(i);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("product", product);
            ShopFragment fragment = new ShopFragment();
            fragment.setArguments(bundle);
            openFragment(fragment, "newShopFragment", true);
        }
    }


    @Override
    protected void openFragment(Fragment fragment, String tag, boolean addedToBackStack) {
        // On tablets the container gets a translucent background while a fragment is shown;
        // closeFragments clears it again.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            findViewById(R.id.frag_container).setBackgroundColor(getResources().getColor(R.color.cr_alpha_bg));
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (addedToBackStack) {
            ft.addToBackStack(tag);

        }
        // The "promo" tag gets no enter animation, only the slide-down exit. Every other fragment
        // slides up on enter and pop-enter and slides down on exit and pop-exit.
        if (tag.equals("promo")) {
            ft.setCustomAnimations(0, R.anim.anim_down, 0, R.anim.anim_down);

        } else {
            ft.setCustomAnimations(R.anim.anim_up, R.anim.anim_down, R.anim.anim_up, R.anim.anim_down);
        }
        // replace removes whatever fragment the container held, so only one fragment shows at a
        // time.
        ft.replace(R.id.frag_container, fragment);
        ft.commit();
    }

    @Override
    public void closeFragments() {
        if (getResources().getBoolean(R.bool.is_tablet)) {
            // Undoes the tint set in openFragment before the base class closes the fragments.
            findViewById(R.id.frag_container).setBackgroundColor(Color.TRANSPARENT);
        }

        super.closeFragments();
    }

    @Override
    public void openPromoModal() {
        // Sets the same flag openShop sets before the promo opens.
        isComingBackFromShop = true;
        super.openPromoModal();
    }

    @Override
    public void loadCollection() {

        ZUTextView collectionTextView = findViewById(R.id.collection_number);

        LinearLayout productsLayout = findViewById(R.id.hm_products);
        // The rows are emptied first because this runs on every resume and every language change;
        // without this step, products would pile up.
        productsLayout.removeAllViews();

        LinearLayout productsLayout2 = null;
        LinearLayout productsLayout3 = null;

        // The second and third rows exist only in the large-tablet layout and stay null otherwise.
        if (isLargeTablet) {
            productsLayout2 = findViewById(R.id.hm_products2);
            productsLayout2.removeAllViews();
            productsLayout3 = findViewById(R.id.hm_products3);
            productsLayout3.removeAllViews();
        }

        collectionTextView.setText(String.valueOf(activeCollection));

        HorizontalScrollView scrollView = findViewById(R.id.hm_horizontal_scroll);
        // The scroll view is hidden and scrolled to the start while the rows are rebuilt, then
        // faded back in at the end.
        scrollView.setAlpha(0);
        scrollView.fullScroll(View.FOCUS_LEFT);

        ZUCollection collection = null;
        // Picks the collection whose order equals activeCollection. If several match, the last one
        // wins; if none match, null is passed to productsWithCollection.
        for (ZUCollection coll : ZUProductManager.getInstance().collectionsWithLanguage(Application.mLanguage)) {
            if (coll.getOrder() == activeCollection) {
                collection = coll;
            }
        }

        List<ZUProduct> products = ZUProductManager.getInstance().productsWithCollection(collection);


        // Number of products in the first row on large tablets, set per language; an unlisted
        // language keeps 0.
        int firstListLimit = 0;
        switch (Application.mLanguage){
            case "pt":
                firstListLimit = 5;
                break;
            case "en":
                firstListLimit = 4;
                break;
            case "es":
                firstListLimit = 3;
                break;
            case "ja":
                firstListLimit = 5;
                break;
            case "instrumental":
                firstListLimit = 6;
                break;
        }


        // Each product gets a view whose click listener routes back to this activity's openShop or
        // openVideo.
        for (ZUProduct product : products) {
            ProductView productView = new ProductView(this, product);
            productView.onProductClickListener = new ZUProductView.OnProductClickListener() {
                @Override
                public void openShopWithProduct(ZUProduct product) {
                    openShop(product);
                }

                @Override
                public void openVideoWithProduct(ZUProduct product) {
                    openVideo(product);
                }
            };
            if (isLargeTablet) {
                // Rows are split by product order. With "en" the limit is 4, so orders 0 to 3 go
                // to row one, orders 4 to 8 (below 4*2+1 = 9) go to row two, and 9 and up go to
                // row three.
                if (product.getOrder() < firstListLimit) {
                    productsLayout.addView(productView);
                } else if (product.getOrder() < firstListLimit * 2 + 1) {
                    productsLayout2.addView(productView);
                } else {
                    productsLayout3.addView(productView);
                }
            }else{
                productsLayout.addView(productView);
            }
        }

        scrollView.animate().alpha(1).start();

        // Runs after the rows are filled and hides the current language's own entry in the
        // language box.
        updateLayout();
    }

    public void onClickMagicFinger(View view){
        // The view argument is not used.
        Intent i = new Intent(this, GameAlbumActivity.class);
        startActivity(i);
    }

    public void onOpenLanguageBox(View view){
        // Each call sets a fresh listener on the overlay's animator, replacing the one set by
        // onCloseLanguageBox, so the overlay becomes visible at the start of the fade-in.
        blackView.animate().alpha(1).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                blackView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Slides the box up by the offset measured in onWindowFocusChanged; until the window first
        // gains focus, this offset is still 0.
        findViewById(R.id.language_box).animate().translationY(langMoveSize);
        view.setSelected(true);
        // The tapped label now closes the box on the next tap; onCloseLanguageBox swaps the
        // listener back so the label reopens it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseLanguageBox();
            }
        });
    }

    public void onCloseLanguageBox(){
        // The overlay is only set to GONE when the fade-out ends, so it stays visible while it
        // fades.
        blackView.animate().alpha(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                blackView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        findViewById(R.id.language_box).animate().translationY(0);
        // Restores the label's listener so the next tap opens the box again.
        findViewById(R.id.bt_selected).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOpenLanguageBox(view);
            }
        });
        findViewById(R.id.bt_selected).setSelected(false);
    }

    public void onSelectLanguage(View view){
        // The tapped entry's text becomes the label, and its tag becomes the new language code.
        // The switches in this class handle the tags "pt", "en", "es", "ja" and "instrumental";
        // any other tag falls through them.
        String lang = (String) ((TextView) view).getText();
        selectedLanguage.setText(lang);
        selectedLanguage.setSelected(true);

        ViewGroup parent = (ViewGroup) view.getParent();
        // Shows every entry again and then hides only the tapped one, so the list does not offer
        // the language already chosen.
        for (int i = 0; i < parent.getChildCount(); i++){
            parent.getChildAt(i).setVisibility(View.VISIBLE);
        }
        view.setVisibility(View.GONE);

        onCloseLanguageBox();

        Application.mLanguage = view.getTag().toString();
        // setupInterface must run before loadCollection because it recomputes activeCollection for
        // the new language.
        setupInterface();
        loadCollection();
    }



    public void setupInterface() {

        bt1 = findViewById(R.id.hm_bt_1);
        bt2 = findViewById(R.id.hm_bt_2);
        bt3 = findViewById(R.id.hm_bt_3);
        selectedLanguage = findViewById(R.id.bt_selected);

        // Language codes outside these five leave the label text unchanged.
        switch (Application.mLanguage){
            case "pt":
                selectedLanguage.setText(R.string.pt);
                break;
            case "en":
                selectedLanguage.setText(R.string.en);
                break;
            case "es":
                selectedLanguage.setText(R.string.es);
                break;
            case "ja":
                selectedLanguage.setText(R.string.ja);
                break;
            case "instrumental":
                selectedLanguage.setText(R.string.hm_lang_songs);
                break;
        }

        // The active collection is the number of collections for the language. For example, three
        // collections make activeCollection 3, which selects bt3 below and the collection with
        // order 3 in loadCollection.
        activeCollection = ZUProductManager.getInstance().collectionsWithLanguage(Application.mLanguage).size();


        blackView = findViewById(R.id.black_screen);
        blackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseLanguageBox();
            }
        });

        //botões de menu
        switch (activeCollection) {
            // With a single collection the menu is hidden entirely; counts other than 1 to 3 leave
            // the buttons as they were.
            case 3:
                bt1.setVisibility(View.VISIBLE);
                bt2.setVisibility(View.VISIBLE);
                bt3.setVisibility(View.VISIBLE);

                bt1.setSelected(false);
                bt2.setSelected(false);
                bt3.setSelected(true);
                break;
            case 2:
                bt1.setVisibility(View.VISIBLE);
                bt2.setVisibility(View.VISIBLE);
                bt3.setVisibility(View.GONE);

                bt1.setSelected(false);
                bt2.setSelected(true);
                bt3.setSelected(false);
                break;
            case 1:
                bt1.setVisibility(View.GONE);
                bt2.setVisibility(View.GONE);
                bt3.setVisibility(View.GONE);

                bt1.setSelected(true);
                bt2.setSelected(false);
                bt3.setSelected(false);
                break;
        }


    }

    public void updateLayout() {
        LinearLayout frame = findViewById(R.id.box);

        // Every child of the box is made visible first, and then the switch hides the pair
        // belonging to the current language, so a language change restores the previous language's
        // entries.
        for (int i = 0; i < frame.getChildCount(); i++) {
            frame.getChildAt(i).setVisibility(View.VISIBLE);
        }

        switch (Application.mLanguage) {
            case "pt":
                findViewById(R.id.bt_pt).setVisibility(View.GONE);
                findViewById(R.id.fr_pt).setVisibility(View.GONE);
                break;
            case "en":
                findViewById(R.id.bt_en).setVisibility(View.GONE);
                findViewById(R.id.fr_en).setVisibility(View.GONE);
                break;
            case "es":
                findViewById(R.id.bt_es).setVisibility(View.GONE);
                findViewById(R.id.fr_es).setVisibility(View.GONE);
                break;
            case "ja":
                findViewById(R.id.bt_ja).setVisibility(View.GONE);
                findViewById(R.id.fr_ja).setVisibility(View.GONE);
                break;
            case "instrumental":
                findViewById(R.id.bt_songs).setVisibility(View.GONE);
                findViewById(R.id.fr_songs).setVisibility(View.GONE);
                break;
        }


        changeCharactersBg();
    }

    public void changeCharactersBg() {
        // The characters are hidden only for instrumental on a large tablet; every other case
        // shows them, which undoes an earlier hide after a language change.
        if (Application.mLanguage.equals("instrumental") && isLargeTablet) {
            findViewById(R.id.character_left).setVisibility(View.GONE);
            findViewById(R.id.character_right_1).setVisibility(View.GONE);
            findViewById(R.id.character_right_2).setVisibility(View.GONE);
        } else {
            findViewById(R.id.character_left).setVisibility(View.VISIBLE);
            findViewById(R.id.character_right_1).setVisibility(View.VISIBLE);
            findViewById(R.id.character_right_2).setVisibility(View.VISIBLE);
        }
    }



    /**
     * Método que verifica se o usuário já assistiu ao tutorial ou não, ele abrirá o tutorial caso nunca tenha visto
     */
    @Override
    protected void openOnBoardActivity() {
        // The flag is read from a private preferences file named after the package. It is not
        // written here, so the tutorial opens on each call until something else sets it.
        SharedPreferences sharedPrefs = ZUApplication.getContext().getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        boolean seenIntro = sharedPrefs.getBoolean(getPackageName() + ".seenTutorial", false);
        if (!seenIntro) {
            Intent intent = null;
            try {
                // The activity class is looked up by name under the package; if it is missing, the
                // exception is printed and nothing opens.
                intent = new Intent(this, Class.forName(getPackageName() + ".OnboardActivity"));
                Log.d("balboa", "open OnBoard");
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_main;
    }

    /**
     * Empty override, so this screen does nothing at this hook.
     */
    @Override
    public void openShopOnResume() {

    }
}
