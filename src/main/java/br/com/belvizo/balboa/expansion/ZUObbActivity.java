/*
 * Abstract activity that makes sure the main expansion (OBB) file is present, fetching it when
 * needed. It returns to its caller with RESULT_OK or RESULT_CANCELED and an extra "result" of
 * OBB_CODE. On create it records the expected file path and finishes at once if the files already
 * exist. Otherwise ZUPermissionHelper obtains storage permissions and calls onPermissionGranted,
 * which starts a Play licensing check. On allow, the policy's expansion URL and sizes drive a
 * free-space check and a download through the shared ZUObbDownloadManager, whose progress and
 * completion go to the subclass hooks. The failure paths end in onLicenseCallbackFail with a code:
 * 100 URL lookup, 200 not licensed, 300 application error, 400 download failure, 500 no space.
 */
package br.com.belvizo.balboa.expansion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import br.com.belvizo.balboa.R;
import br.com.belvizo.balboa.activities.ZUActivity;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;

public abstract class ZUObbActivity extends ZUActivity {

    //Base64Encoded File
    public abstract String getBASE64_PUBLIC_KEY();
    //salt for the license obfuscator
    public byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * Version of the main expansion file. It goes into the file name and into the presence check.
     */
    public abstract int getMAIN_OBB_VERSION();

    /**
     * Version of the patch file. It is used only in the presence check in onCreate.
     */
    public abstract int getPATCH_OBB_VERSION();

    /**
     * Put under the "result" extra so that the caller can tell this activity's result apart from
     * others.
     */
    public static final int OBB_CODE = 100;

    private LicenseCheckerCallback mLicenseCheckerCallback;
    private LicenseChecker mChecker;
    private ServerManagedPolicy mServerPolicy;

    ZUPermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must run before any download, because downloadObb takes its target path from this.
        ZUObbManager.getInstance().setMainVersionFileName(this, getMAIN_OBB_VERSION());
        // Finishes before super.onCreate. isFinishing() is then true, so the permission flow below
        // is skipped.
        if(ZUObbManager.getInstance().hasObbFile(this, getMAIN_OBB_VERSION(), getPATCH_OBB_VERSION()))
            finishObbActivity(RESULT_OK);

        super.onCreate(savedInstanceState);

        if (!isFinishing()) {
            requestPermissions();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result so that the helper checks the permissions again after the user
        // returns from the settings screen.
        permissionHelper.onActivityResult(requestCode, resultCode, data);
    }

    private void finishObbActivity(int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("result", OBB_CODE);
        setResult(resultCode, intent);
        this.finish();
        showLog("finishing obbActivity with code: " + resultCode);
    }

    /**
     * Back is ignored, so the activity ends only through its result paths or the helper's finish.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    private void requestPermissions () {
        permissionHelper = new ZUPermissionHelper(this);
        permissionHelper.verifyPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Called by ZUPermissionHelper once the storage permissions are held. It is the only way the
     * license check starts.
     */
    public void onPermissionGranted() {
        callLicenseCallBack();
    }

    private void callLicenseCallBack() {
        // The device id feeds the key of the policy's response cache, so cached license responses
        // belong to this device.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        mLicenseCheckerCallback = new MyLicenseCheckerCallback();
        // Try to use more data here. ANDROID_ID is a single point of attack.
        mServerPolicy = new ServerManagedPolicy(this, new AESObfuscator(SALT, getPackageName(), deviceId));
        // Construct the LicenseChecker with a policy.
        mChecker = new LicenseChecker(this, mServerPolicy, getBASE64_PUBLIC_KEY());
        // Asynchronous: the answer arrives later in MyLicenseCheckerCallback.
        mChecker.checkAccess(mLicenseCheckerCallback);
    }

    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {

        @Override
        public void allow(int reason) {

            // The check can answer after the activity has finished, so each callback returns early
            // in that case.
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            // Should allow user access.
            try {
                // Index 0 is the main expansion file. Any exception while reading it, or while
                // starting the download, maps to code 100.
                String urlMainVersion = mServerPolicy.getExpansionURL(0);
                showLog("url main: "+urlMainVersion);
                downloadObb(urlMainVersion);

            } catch (Exception e) {
                showLog(e.toString());
                String erroStr = getResources().getString(R.string.obb_verifique);
                onLicenseCallbackFail(100, erroStr);
            }
        }

        @Override
        public void dontAllow(int reason) {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            // Should not allow access.
            showLog("N\u00e3o foi poss\u00edvel baixar o arquivo de expans\u00e3o." + "\n" + "Verifique sua conex\u00e3o." + "\n" + "Erro: " + reason);
            String erroStr = getResources().getString(R.string.obb_verifique);
            onLicenseCallbackFail(200, erroStr);
        }

        @Override
        public void applicationError(int errorCode) {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            showLog("N\u00e3o foi poss\u00edvel baixar o arquivo de expans\u00e3o." + "\n" + "Verifique sua conex\u00e3o." + "\n" + "Erro: " + errorCode);

            String erroStr = getResources().getString(R.string.obb_verifique);
            onLicenseCallbackFail(300, erroStr);
        }
    }

    public abstract void onDownloadProgress( int progress);
    public abstract void onDownloadFinish();

    /**
     * Runs only after allow(), because both the space check and the URL depend on mServerPolicy's
     * answer.
     */
    private void downloadObb(String mainUrl) {

        if(hasFreeStorage()) {

            String mainObbPath = ZUObbManager.getInstance().getMainVersionFileName();
            // A download that is already running is not restarted: this activity, for example one
            // recreated by a rotation, takes over its callbacks.
            if(ZUObbDownloadManager.getInstance().isDownloading()) {
                showLog("Download j\u00e1 est\u00e1 em andamento");
            }
            // This handler only receives callbacks forwarded by the manager. The bytes are written
            // to mainObbPath by the manager's own handler.
            ZUObbDownloadManager.getInstance().downloadObb(mainUrl, new FileAsyncHttpResponseHandler(this) {


                @Override
                public void onStart() {
                    showLog("download status: onStart");
                }

                @Override
                public void onFailure(int erro, Header[] headers, Throwable throwable, File file) {

                    showLog("N\u00e3o foi poss\u00edvel baixar o arquivo de expans\u00e3o." + "\n" + "Verifique sua conex\u00e3o." + "\n" + "Erro: " + erro);
                    String erroStr = getResources().getString(R.string.obb_verifique);
                    onLicenseCallbackFail(400, erroStr);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    //sucess
                    showLog("Download: onSuccess");
                    onDownloadFinish();
                    // Success returns RESULT_OK only after the subclass has handled
                    // onDownloadFinish.
                    finishObbActivity(RESULT_OK);
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    // Multiplying by 1.0 first keeps the division in floating point. For
                    // 52,428,800 of 104,857,600 bytes, 0.5 * 100 gives 50; integer division would
                    // give 0.
                    int progress = (int) ((1.0 * bytesWritten / totalSize) * 100);
                    onDownloadProgress(progress);
                    showLog("Download progress " + progress + "%");
                }

            }, mainObbPath);
        }else {
            showLog("O dispositivo n\u00e3o possui espa\u00e7o suficiente para download do arquivo de expans\u00e3o.");
            String error = getResources().getString(R.string.obb_nao_ha_espaco)+"\n"+getResources().getString(R.string.obb_libere);
            onLicenseCallbackFail(500, error);
        }

    }

    /**
     * Compares the free bytes of the data partition with the combined main and patch sizes from
     * the license response. It must run after the license check has set mServerPolicy.
     */
    public boolean hasFreeStorage() {
        //values returned in bytes
        File root = Environment.getDataDirectory();
        StatFs stat = new StatFs(root.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // For example, 250,000 free blocks of 4,096 bytes give 1,024,000,000 bytes. The test
        // passes only if main plus patch is strictly smaller.
        long freeSpace = availableBlocks * blockSize;

        long mainObbSize = mServerPolicy.getExpansionSize(0);
        long patchObbSize = mServerPolicy.getExpansionSize(1);
        // Sizes are logged in MiB by integer division, so anything under 1 MiB shows as 0.
        showLog("main: "+mainObbSize/1024/1024+" patch:"+patchObbSize/1024/1024+" free:"+freeSpace/1024/1024);
        return freeSpace > mainObbSize+patchObbSize;
    }

    /**
     * Finishes the activity with RESULT_CANCELED. Subclasses may override it to show userMsg.
     */
    public void onLicenseCallbackFail(int errorCode, String userMsg) {
        // Every failure code leads here. The caller sees RESULT_CANCELED with the same "result"
        // extra as a success.
        finishObbActivity(RESULT_CANCELED);
    }

    private void showLog(String msg){
    }
}
