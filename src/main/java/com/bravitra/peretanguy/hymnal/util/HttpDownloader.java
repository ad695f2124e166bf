/*
 * Downloads one URL to one file per call on a new thread, then posts a DownloadFileCompleted event
 * to the main looper. There the listener set last is called. The event's error is null on success
 * and holds the IOException otherwise, so the listener always runs on the main thread and learns
 * the outcome only from that field.
 */
package com.bravitra.peretanguy.hymnal.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a URL into a file on a background thread, then reports on the main thread.
 */
public class HttpDownloader {
    /**
     * Bound to the main looper so the listener runs on the UI thread, whichever thread finished
     * the download.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private HttpDownloaderImpl.OnDownloadFileCompletedListener listener;

    public void setOnDownloadFileCompletedListener(HttpDownloaderImpl.OnDownloadFileCompletedListener listener) {
        this.listener = listener;
    }

    /**
     * userState is accepted as callers pass it; nothing here reads it.
     */
    public void downloadFileAsync(final String url, final String filePath, final Object userState) {
        // Each call starts its own thread with no queue or limit, so calls made back to back
        // download in parallel and may complete in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    download(url, new File(filePath));
                } catch (IOException e) {
                    error = e;
                }
                final HttpDownloaderImpl.DownloadFileCompleted event = new HttpDownloaderImpl.DownloadFileCompleted(error);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read at delivery time, so one set or changed after the
                        // call still gets the event; with none set, the event is dropped.
                        if (listener != null) listener.onDownloadFileCompleted(event);
                    }
                });
            }
        }).start();
    }

    /**
     * A failed download leaves no file behind, so a partial page is never taken as saved.
     */
    private static void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A non-200 status throws before the file is opened, so the target file is neither
            // created nor overwritten.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                file.delete();
                throw e;
            }
        } finally {
            connection.disconnect();
        }
    }
}
