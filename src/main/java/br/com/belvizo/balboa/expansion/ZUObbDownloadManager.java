/*
 * Runs OBB downloads through one shared AsyncHttpClient, writing the response to the given file
 * path. download sets isDownloading before it sends the request, and its internal handler clears
 * the flag on success or failure. Every forwarded callback looks up currentDownload when it fires,
 * so replacing currentDownload redirects a download that is already running. The holder class
 * creates the single instance on the first getInstance call.
 */
package br.com.belvizo.balboa.expansion;

import br.com.belvizo.balboa.ZUApplication;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;

/**
 * Process-wide downloader that allows only one OBB download at a time. Callbacks go to the handler
 * of the current download, which is the latest caller's.
 */
public class ZUObbDownloadManager {
    /**
     * Static, but assigned only in the constructor, which the holder runs once.
     */
    private static AsyncHttpClient httpClient;
    private ZUDownload currentDownload;
    private boolean isDownloading = false;

    private ZUObbDownloadManager() {
        httpClient = new AsyncHttpClient();
        // Caps the client at 3 concurrent connections.
        httpClient.setMaxConnections(3);
    }

    public static ZUObbDownloadManager getInstance() {
        return ZUObbDownloadManager.Singleton.INSTANCE;
    }

    /**
     * A call made while a download is running starts no second request: its handler takes over
     * the callbacks of the running one, as a recreated activity needs.
     */
    public void downloadObb(String url, FileAsyncHttpResponseHandler fileAsyncHttpResponseHandler, String filePath) {
        this.currentDownload = new ZUDownload(url, fileAsyncHttpResponseHandler);
        // While a download runs, the URL and filePath of this call are not used; only its handler
        // is kept.
        if(!isDownloading) {
            download(currentDownload, filePath);
        }
    }

    public boolean isDownloading(){
        return isDownloading;
    }

    private void download(ZUDownload download, String filePath) {
        // Set before the request is sent, so a call that arrives meanwhile only swaps the handler.
        isDownloading = true;
        // The internal handler owns the target file. The caller's handler only gets the events.
        FileAsyncHttpResponseHandler fileAsyncHttpResponseHandler = new FileAsyncHttpResponseHandler(new File(filePath)) {
            @Override
            public void onStart() {
                // Reads the field rather than the download parameter, so the latest caller's
                // handler receives each event.
                currentDownload.getFileAsyncHttpResponseHandler().onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // Cleared before forwarding, so a retry started from inside the callback is not
                // treated as a running download and ignored.
                isDownloading = false;
                currentDownload.getFileAsyncHttpResponseHandler().onFailure(statusCode, headers, throwable, file);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                isDownloading = false;
                currentDownload.getFileAsyncHttpResponseHandler().onSuccess(statusCode, headers, file);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                currentDownload.getFileAsyncHttpResponseHandler().onProgress(bytesWritten, totalSize);
            }
        };
        // Uses the application context, so the request is not tied to any activity.
        httpClient.get(ZUApplication.getContext(),download.getURL(), fileAsyncHttpResponseHandler);
    }

    private class ZUDownload{
        private String URL;
        private FileAsyncHttpResponseHandler fileAsyncHttpResponseHandler;

        public ZUDownload(String URL,FileAsyncHttpResponseHandler fileAsyncHttpResponseHandler){
            this.URL = URL;
            this.fileAsyncHttpResponseHandler = fileAsyncHttpResponseHandler;
        }

        public FileAsyncHttpResponseHandler getFileAsyncHttpResponseHandler(){
            return this.fileAsyncHttpResponseHandler;
        }

        public String getURL() {
            return URL;
        }
    }

    /**
     * The JVM initialises this class on first access, so the constructor runs once, when
     * getInstance is first called.
     */
    private static class Singleton{
        private static final ZUObbDownloadManager INSTANCE = new ZUObbDownloadManager();
    }
}
