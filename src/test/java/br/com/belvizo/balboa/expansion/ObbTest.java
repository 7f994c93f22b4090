/*
 * Robolectric tests of the expansion-file flow. They cover ZUObbActivity's result when the file is
 * present, the storage-permission dialogs and the result after the licence check,
 * ZUObbDownloadManager joining a running download, and ZUObbManager reading entries from the
 * expansion zip. Tests that need the file call writeObb first, which builds a real zip on the
 * emulated external storage. Two tests serve bytes from a local HttpServer and pump the main
 * looper until the work finishes.
 */
package br.com.belvizo.balboa.expansion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import br.com.belvizo.balboa.R;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.sun.net.httpserver.HttpServer;

import cz.msebera.android.httpclient.Header;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ObbTest {

    /**
     * Bytes written as the stored zip entry, and compared against what is read back or downloaded.
     */
    private static final byte[] CLIP = "a stored video clip".getBytes();
    /**
     * The two permissions passed to onRequestPermissionsResult, with one grant or denial result
     * for each.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The caller's part: a subclass that names its expansion file. */
    public static class CallerObbActivity extends ZUObbActivity {
        @Override
        public String getBASE64_PUBLIC_KEY() {
            // An empty key is enough for these tests, which only check the result codes.
            return "";
        }

        @Override
        public int getMAIN_OBB_VERSION() {
            // Main and patch versions are both 1, so the file looked for is main.1.<package>.obb.
            return 1;
        }

        @Override
        public int getPATCH_OBB_VERSION() {
            return 1;
        }

        @Override
        public void onDownloadProgress(int progress) {
        }

        @Override
        public void onDownloadFinish() {
        }

        @Override
        protected int getLayoutResourceId() {
            return R.layout.dialog_permission_warning;
        }
    }

    /** Writes main.1.&lt;package&gt;.obb with the clip stored and a small PNG deflated. */
    private static File writeObb() throws Exception {
        // Follows the expansion-file layout: Android/obb/<package>/main.<version>.<package>.obb
        // under external storage.
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/br.com.belvizo.mpbaby/main.1.br.com.belvizo.mpbaby.obb");
        obb.getParentFile().mkdirs();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 3 bitmap, so the width check in the last test expects 4.
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            // Uses the default DEFLATED method, so this entry is compressed and cannot be reached
            // by offset.
            zip.putNextEntry(new ZipEntry("pic.png"));
            zip.write(png.toByteArray());
            ZipEntry clip = new ZipEntry("clip.mp4");
            // A STORED entry keeps its bytes uncompressed and contiguous in the file, so a
            // descriptor plus offset plus length can play it. ZipOutputStream needs the size and
            // CRC set before putNextEntry for such an entry.
            clip.setMethod(ZipEntry.STORED);
            clip.setSize(CLIP.length);
            CRC32 crc = new CRC32();
            crc.update(CLIP);
            clip.setCrc(crc.getValue());
            zip.putNextEntry(clip);
            zip.write(CLIP);
        }
        return obb;
    }

    @Test
    public void aPresentExpansionFileFinishesAtOnceWithOk() throws Exception {
        writeObb();
        // create() alone is enough: with the file present the activity finishes during onCreate.
        CallerObbActivity activity = Robolectric.buildActivity(CallerObbActivity.class).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent carries OBB_CODE under "result", so the caller can tell which request
        // returned.
        assertEquals(ZUObbActivity.OBB_CODE, shadowOf(activity).getResultIntent().getIntExtra("result", 0));
    }

    @Test
    public void aMissingFileAsksForStorageThenTheLicenceCheckRefuses() {
        // setup() runs the full start sequence, which shows the permission dialog when no file
        // exists.
        CallerObbActivity activity = Robolectric.buildActivity(CallerObbActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        // The dialog's OK button asks for the storage permissions with request code 101.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.onRequestPermissionsResult(101, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Idling lets the posted licence-check result run. With it the activity finishes as
        // canceled while still tagging the result with OBB_CODE.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(ZUObbActivity.OBB_CODE, shadowOf(activity).getResultIntent().getIntExtra("result", 0));
    }

    @Test
    public void aDenialShowsTheWarningOrTheSettingsHelp() {
        CallerObbActivity activity = Robolectric.buildActivity(CallerObbActivity.class).setup().get();
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // With the rationale flag true, the denial shows the warning dialog, which has no txt
        // view, and its OK asks again with 101.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.onRequestPermissionsResult(101, STORAGE, denied);
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.txt));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);

        CallerObbActivity other = Robolectric.buildActivity(CallerObbActivity.class).setup().get();
        // With the rationale flag false, the denial shows a help dialog that mentions Settings.
        // Its OK starts an activity for result with code 102.
        shadowOf(other.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        other.onRequestPermissionsResult(101, STORAGE, denied);
        TextView help = ShadowDialog.getLatestDialog().findViewById(R.id.txt);
        assertTrue(help.getText().toString().contains("Settings"));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        assertEquals(102, shadowOf(other).getNextStartedActivityForResult().requestCode);

        // The first activity is denied again while the rationale flag is still true, and once more
        // after the flag turns false; at that point it finishes instead of showing another dialog.
        activity.onRequestPermissionsResult(101, STORAGE, denied);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        activity.onRequestPermissionsResult(101, STORAGE, denied);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theDownloadManagerDownloadsToThePathOneAtATime() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when building the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/main.obb", exchange -> {
            exchange.sendResponseHeaders(200, CLIP.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(CLIP);
            }
        });
        server.start();
        try {
            File target = new File(Environment.getExternalStorageDirectory(), "main.obb");
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/main.obb";
            // successes of the first and the second caller, then their starts
            int[] calls = {0, 0, 0, 0};
            ZUObbDownloadManager.getInstance().downloadObb(url, handler(calls, 0), target.getPath());
            assertTrue(ZUObbDownloadManager.getInstance().isDownloading());
            // A recreated activity's call joins the running download and takes over its callbacks.
            ZUObbDownloadManager.getInstance().downloadObb(url, handler(calls, 1), target.getPath());
            // Waits at most about five seconds: 500 passes of idling plus 10 ms sleep.
            for (int i = 0; i < 500 && ZUObbDownloadManager.getInstance().isDownloading(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Only the second handler sees a start and a success. This shows the joined download
            // reports once, to the newest callbacks.
            assertArrayEquals(new int[]{0, 1, 0, 1}, calls);
            // The bytes land at the target path given to downloadObb, not at each handler's own
            // "unused" file.
            assertArrayEquals(CLIP, Files.readAllBytes(target.toPath()));
        } finally {
            server.stop(0);
        }
    }

    private static FileAsyncHttpResponseHandler handler(final int[] calls, final int index) {
        // The file passed here is ignored by the download manager, as the assertion on the target
        // path shows.
        return new FileAsyncHttpResponseHandler(new File(Environment.getExternalStorageDirectory(), "unused")) {
            @Override
            public void onStart() {
                calls[2 + index]++;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                calls[index]++;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
            }
        };
    }

    @Test
    public void theObbManagerReadsEntriesOfTheExpansionZip() throws Exception {
        writeObb();
        ZUObbManager manager = ZUObbManager.getInstance();
        // Built without create(), since the manager only needs the activity as a Context.
        CallerObbActivity activity = Robolectric.buildActivity(CallerObbActivity.class).get();
        manager.setMainVersionFileName(activity, 1);
        // Succeeds only after setMainVersionFileName has pointed the manager at main version 1.
        assertTrue(manager.hasObbFile(activity, 1, 1));

        AssetFileDescriptor media = manager.getMedia("clip.mp4");
        assertEquals(CLIP.length, media.getLength());
        Object[] source = manager.setVideoSource("clip.mp4");
        // setVideoSource returns the file descriptor, start offset and length, in that order. The
        // offset matches getMedia's start offset and the length is the clip's size.
        assertEquals(media.getStartOffset(), source[1]);
        assertEquals((long) CLIP.length, source[2]);
        byte[] stored = new byte[CLIP.length];
        try (FileInputStream in = new FileInputStream((FileDescriptor) source[0])) {
            // Skipping to the entry's offset in the whole zip file reads the clip bytes directly,
            // which works only for a stored entry.
            in.skip((Long) source[1]);
            in.read(stored);
        }
        assertArrayEquals(CLIP, stored);
        // The deflated PNG has no usable offset, so getMedia returns null for it, as it does for a
        // missing name.
        assertNull(manager.getMedia("pic.png"));
        assertNull(manager.setVideoSource("missing.mp4"));

        assertEquals(4, manager.getBitmapImage(activity, "pic.png").getWidth());
        // Video URIs go through the package's ZipFileContentProvider, with the entry name as the
        // path.
        assertEquals("content://br.com.belvizo.mpbaby.provider.ZipFileContentProvider/clip.mp4", manager.getVideoUri(activity, "clip.mp4"));
        assertNotNull(manager.expansionZipFiles.getInputStream("clip.mp4"));
    }
}
