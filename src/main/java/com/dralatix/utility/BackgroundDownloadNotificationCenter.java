/*
 * Each start runs download on a new thread. It posts the start callback, copies the URL's stream
 * into a .part file beside the target, and renames that file to the target on success. cancel only
 * sets a flag that is checked between reads. The listener is read when each posted callback runs,
 * so setListener also redirects callbacks already queued.
 */
package com.dralatix.utility;

import android.os.Handler;
import android.os.Looper;

import com.dralatix.core.tools.log.QL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a URL to a file on a background thread and tells its listener, on the main thread,
 * when the download starts, finishes or is cancelled. A failed download counts as cancelled.
 */
public class BackgroundDownloadNotificationCenter {

    public interface DownloadNotificationListener {
        void setDownloadStartButtons();

        void setDownloadFinishButtons();

        void setDownloadCancelButtons();
    }

    private final String url;
    private final File file;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile DownloadNotificationListener listener;
    /**
     * volatile, so a flag set by cancel on another thread is seen by the download loop.
     */
    private volatile boolean cancelled;

    public BackgroundDownloadNotificationCenter(String url, File file, DownloadNotificationListener listener) {
        this.url = url;
        this.file = file;
        this.listener = listener;
    }

    /** The listener told of what comes next. */
    public void setListener(DownloadNotificationListener listener) {
        this.listener = listener;
    }

    public void start() {
        new Thread(this::download, "download " + url).start();
    }

    public void cancel() {
        cancelled = true;
    }

    private void download() {
        mainHandler.post(() -> listener.setDownloadStartButtons());
        File part = new File(file.getPath() + ".part");
        boolean complete = false;
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            // The flag is tested before each read, so a cancel takes effect after at most one more
            // block of up to 8192 bytes.
            for (int n; !cancelled && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            complete = !cancelled;
        } catch (IOException e) {
            QL.with(this).e("Download of " + url + " failed: " + e);
        }
        // A failed rename also counts as cancelled, and the partial file is then deleted.
        if (complete && part.renameTo(file)) {
            mainHandler.post(() -> listener.setDownloadFinishButtons());
        } else {
            part.delete();
            mainHandler.post(() -> listener.setDownloadCancelButtons());
        }
    }
}
