/*
 * Options screen that shows its title only on large tablets and supplies the app name and layout
 * resource to the base options activity.
 */
package br.com.belvizo.mpbaby;

import android.os.Bundle;
import android.view.View;

import br.com.belvizo.balboa.activities.ZUOptionsActivity;

public class OptionsActivity extends ZUOptionsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupInterface();
    }

    private void setupInterface() {
        // The title's visibility is set explicitly in both cases, so the layout's default
        // visibility has no effect.
        if (getResources().getBoolean(R.bool.is_large_tablet)) {
            findViewById(R.id.title).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.title).setVisibility(View.GONE);
        }
    }

    @Override
    protected String getAppName() {
        return getResources().getString(R.string.app_name);
    }

    /*
 Layout used by this activity.

 @return the layout resource id
  */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_options;
    }


}
