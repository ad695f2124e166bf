/*
 * Holds the callback type that HttpDownloader calls on the main thread and the event it passes,
 * whose error field alone tells success from failure.
 */
package com.bravitra.peretanguy.hymnal.util;

/**
 * The completion listener of HttpDownloader and the event it receives.
 */
public class HttpDownloaderImpl {

    public interface OnDownloadFileCompletedListener {
        void onDownloadFileCompleted(DownloadFileCompleted event);
    }

    /**
     * error is null when the file was saved.
     */
    public static class DownloadFileCompleted {
        public final Exception error;

        public DownloadFileCompleted(Exception error) {
            this.error = error;
        }
    }
}
