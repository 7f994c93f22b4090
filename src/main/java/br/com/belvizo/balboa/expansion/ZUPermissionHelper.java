/*
 * Runs the storage-permission flow for a ZUObbActivity and calls its onPermissionGranted once the
 * permissions are held. verifyPermission checks them; if any is missing, an explanation dialog's
 * button sends the system request with code 101. The activity has to forward
 * onRequestPermissionsResult and onActivityResult here. A grant calls back the activity, and a
 * first denial with rationale shows a warning and asks again. A denial without rationale opens a
 * help dialog that leads to the app's settings (code 102), and coming back from there reruns
 * verifyPermission. A denial without rationale after alreadyDenied is set finishes the activity.
 */
package br.com.belvizo.balboa.expansion;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import br.com.belvizo.balboa.R;

public class ZUPermissionHelper {

    private ZUObbActivity activity;
    /**
     * Set by a denial that still allows a rationale. If the user then denies with "don't ask
     * again", the next result sees no rationale with this set and finishes the activity.
     */
    private boolean alreadyDenied;
    /**
     * Filled by verifyPermission and reused by requestPermission, so verifyPermission has to run
     * first.
     */
    private String[] permissions;
    private final int OBB_PERMISSION = 101;
    private final int SETTINGS_INTENT = 102;

    public ZUPermissionHelper (ZUObbActivity activity) {
        this.activity = activity;
    }

    public void verifyPermission () {

        // READ_EXTERNAL_STORAGE exists only from API 16, so older devices check just the write
        // permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            this.permissions = new String[1];
            this.permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            int wp = activity.checkCallingOrSelfPermission(this.permissions[0]);

            if(wp != PackageManager.PERMISSION_GRANTED) {
                showExplanation();
            }
            else {
                onPermissionGranted();
            }

        } else {
            this.permissions = new String[2];
            this.permissions[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
            this.permissions[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            int rp = activity.checkCallingOrSelfPermission(this.permissions[0]);
            int wp = activity.checkCallingOrSelfPermission(this.permissions[1]);

            // Either missing permission is enough to start the explanation.
            if(rp != PackageManager.PERMISSION_GRANTED || wp != PackageManager.PERMISSION_GRANTED) {
                showExplanation();
            }
            else {
                onPermissionGranted();
            }
        }
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(activity,permissions,OBB_PERMISSION);
    }

    private void showExplanation() {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_explain_permission);
        // Not cancelable, so the dialog closes only through its button, which always sends the
        // request.
        dialog.setCancelable(false);
        Button btok = dialog.findViewById(R.id.bt_ok);
        btok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                requestPermission();
            }
        });
        dialog.show();
    }

    /**
     * Callback for onRequestPermissionsResult. To be used in Activities.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if(requestCode == OBB_PERMISSION) {

            // Only the first entry is checked: READ on API 16 and above, WRITE below. An empty
            // array, as after an interrupted request, counts as a denial.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //granted
                onPermissionGranted();

            }
            else {
                //deny
                if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (alreadyDenied) {
                        //deny twice
                        activity.finish();

                    }
                    else {
                        //denied without rationale
                        showHowToAllow();
                    }
                }
                else {
                    //denied
                    alreadyDenied = true;
                    showWarning();

                }
            }
        }
    }

    private void showWarning() {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_permission_warning);
        dialog.setCancelable(false);
        Button btok = dialog.findViewById(R.id.bt_ok);
        btok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                requestPermission();
            }
        });
        dialog.show();
    }

    private void showHowToAllow() {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_permission_help_user);
        dialog.setCancelable(false);
        Button btok = dialog.findViewById(R.id.bt_ok);
        btok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                openSettings();
            }
        });
        TextView helpText = dialog.findViewById(R.id.txt);
        // The help text is a string resource rendered as HTML, so its markup shows as formatting.
        helpText.setText(Html.fromHtml(activity.getString(R.string.permission_help_msg)));
        dialog.show();
    }

    private void openSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package",activity.getPackageName(),null);
        intent.setData(uri);
        // Started for a result, so the return from settings goes through
        // ZUObbActivity.onActivityResult to onActivityResult below.
        activity.startActivityForResult(intent, SETTINGS_INTENT);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == SETTINGS_INTENT) {
            // Checks again from the start: if the user still granted nothing, the explanation
            // dialog opens again.
            verifyPermission();
        }
    }

    /**
     * The single point where the helper hands control back to the activity.
     */
    private void onPermissionGranted() {
        activity.onPermissionGranted();
    }
}
