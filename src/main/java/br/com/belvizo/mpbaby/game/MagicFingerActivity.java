/*
 * Shows a MagicFingerView built from two drawables derived from the asset name passed in, the
 * plain gm_<name> and its gm_<name>_pb variant. The share button starts invisible, and public
 * methods let other code show it and hide the instruction box. Sharing snapshots share_layout into
 * a PNG in the cache's images folder and offers it through a chooser using a FileProvider content
 * URI. The permission callback repeats the share when request code 1 is granted.
 */
package br.com.belvizo.mpbaby.game;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import br.com.belvizo.balboa.activities.ZUActivity;
import br.com.belvizo.mpbaby.Application;
import br.com.belvizo.mpbaby.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MagicFingerActivity extends ZUActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Requires the asset_name extra; GameAlbumAdapter always sets it.
        String assetName = getIntent().getExtras().getString("asset_name");
        int normalImageID = getResources().getIdentifier("gm_" + assetName, "drawable", getPackageName());
        int pbImageID = getResources().getIdentifier("gm_" + assetName + "_pb", "drawable", getPackageName());

        MagicFingerView mf = findViewById(R.id.magic_finger_view);
        mf.setBitmap(this, normalImageID, pbImageID);

        hideShareBt();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_magic_finger;
    }

    public void hideInstructionBox()
    {
        findViewById(R.id.instruction_box).setVisibility(View.GONE);
    }

    public void hideShareBt()
    {
        findViewById(R.id.bt_share).setVisibility(View.INVISIBLE);
    }

    public void showShareBt()
    {
        findViewById(R.id.bt_share).setVisibility(View.VISIBLE);
    }

    public void onClickShare(View view)
    {
        RelativeLayout viewToBePrinted = findViewById(R.id.share_layout);
        shareImage(viewToBePrinted);
    }

    /**
     * Every share overwrites the same images/image.png. The bitmap comes from the view's drawing
     * cache, enabled just before reading it. An IOException is only printed and no chooser opens.
     */
    public void shareImage(ViewGroup view) {
        try {
            view.setDrawingCacheEnabled(true);

            String file_path = Application.getContext().getCacheDir() + "/" + "images";
            File dir = new File(file_path);
            // The result is ignored; mkdirs returns false when the folder already exists, and the
            // write below still works.
            dir.mkdirs();
            File file = new File(dir, "image.png");
            FileOutputStream fOut = new FileOutputStream(file);

            Bitmap b = view.getDrawingCache();

            // PNG is lossless, so the quality value has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.close();

            // Rebuilds the same path as file so the URI points at the PNG just written; the
            // authority must match the FileProvider the app declares.
            File imagePath = new File(Application.getContext().getCacheDir(), "images");
            File newFile = new File(imagePath, "image.png");
            Uri contentUri = FileProvider.getUriForFile(Application.getContext(), "br.com.belvizo.mpbaby.fileprovider", newFile);

            if (contentUri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
                // FileProvider reports the MIME type from the extension, image/png here.
                shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                startActivity(Intent.createChooser(shareIntent, "Choose an app"));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 1 is handled; a denied or cancelled request does nothing.
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    RelativeLayout viewToBePrinted = findViewById(R.id.share_layout);
                    shareImage(viewToBePrinted);

                }
                return;
            }
        }
    }

}
