package br.com.belvizo.balboa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import br.com.belvizo.balboa.addons.videoplayer.ZUPlaylistManager;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUBillingManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Base of every screen: shows the layout the subclass names.
 */
public abstract class ZUActivity extends FragmentActivity {

    protected abstract int getLayoutResourceId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs inside the subclass's super.onCreate call, so the layout id must not depend on
        // fields the subclass sets after that call.
        setContentView(getLayoutResourceId());
    }

    /**
     * Starts the app's activity of that simple name, found by name since the framework cannot
     * import the app.
     */
    protected void openAppActivity(String name) {
        try {
            // The class must sit directly in the app's package under exactly this simple name. If
            // it is not found, only the stack trace is printed and nothing opens.
            startActivity(new Intent(this, Class.forName(getPackageName() + "." + name)));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the product alone in the app's VideoActivity.
     */
    protected void play(ZUProduct product) {
        // Wrapped in an ArrayList because setItems takes one. The playlist then holds only this
        // product and starts at index 0.
        ZUPlaylistManager.getInstance().setItems(new ArrayList<>(Collections.singletonList(product)), 0);
        openAppActivity("VideoActivity");
    }

    /**
     * Selects the tapped button of a group and unselects the others.
     */
    protected void selectAmongSiblings(View view) {
        ViewGroup buttons = (ViewGroup) view.getParent();
        // Every child of the parent is unselected, so the parent should hold only the group's
        // buttons.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            buttons.getChildAt(i).setSelected(false);
        }
        view.setSelected(true);
    }

    /**
     * Asks the store to buy the id; once it is owned the screen closes.
     */
    protected void buyAndFinish(String id) {
        ZUBillingManager.getInstance().buy(id, new ZUBillingManager.PurchaseListener() {
            @Override
            public void onPurchase(boolean purchased) {
                // When the id is still not owned after the call, the screen stays open.
                if (purchased) {
                    finish();
                }
            }
        });
    }
}
