/*
 * Shows the app's name followed by its installed version name in op_app_name, and opens the app's
 * DeleteActivity when the delete button is tapped.
 */
package br.com.belvizo.balboa.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import br.com.belvizo.balboa.R;

/**
 * Options: the app's name and version, and the way to the downloads' delete screen.
 */
public abstract class ZUOptionsActivity extends ZUActivity {

    protected abstract String getAppName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays empty when the package lookup fails, so the label becomes the name followed by a
        // single space.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.op_app_name)).setText(getAppName() + " " + version);
    }

    public void onClickDelete(View view) {
        openAppActivity("DeleteActivity");
    }
}
