/*
 * Downloads APK files on the shared worker pool into the app's downloads folder, sending progress
 * and the result to one listener on the main thread. Each download call stores a fresh token in
 * current. The worker checks that token before each chunk, and deliver checks it again on the main
 * thread. So a newer download or release() stops an older download and drops its callbacks.
 */
package app.core.net.download.engine;

import android.net.Uri;
import android.os.Environment;

import com.cartoon.android.Cartoon;

import app.core.net.Http;
import app.core.net.download.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one APK at a time into the app's downloads folder, reporting progress and the
 * result on the main thread.
 */
public class ApkDownloader {
    private static final ApkDownloader instance = new ApkDownloader();
    private volatile boolean downloading;
    private volatile DownloadListener listener;
    /**
     * Identifies the running download; release() clears it, which stops that download.
     */
    private volatile Object current;

    public static ApkDownloader getInstance() {
        return instance;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void download(String url, DownloadListener downloadListener) {
        Object token = new Object();
        current = token;
        listener = downloadListener;
        downloading = true;
        Http.execute(() -> {
            try {
                File file = fetch(url, token);
                // Only a download that is still current clears the flag, so a stale one finishing
                // late does not mark a newer one as done.
                if (current == token) downloading = false;
                deliver(token, l -> l.onSuccess(file));
            } catch (Exception e) {
                if (current == token) downloading = false;
                deliver(token, l -> l.onFailed("下载失败: " + e.getMessage()));
            }
        });
    }

    /**
     * Streams the URL to a file named after its last path segment; written to a ".tmp" file
     * first, so a half-written APK is never taken for a finished one.
     */
    private File fetch(String url, Object token) throws IOException {
        File dir = Cartoon.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // For a URL ending in /files/app.apk, the data goes to app.apk.tmp and is then renamed to
        // app.apk.
        File file = new File(dir, Uri.parse(url).getLastPathSegment());
        File tmp = new File(dir, file.getName() + ".tmp");
        HttpURLConnection conn = (HttpURLConnection) new URL(Http.url(url)).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(20000);
        try {
            if (conn.getResponseCode() >= 400) throw new IOException("HTTP " + conn.getResponseCode());
            // getContentLengthLong gives -1 when no length is sent; the total > 0 test below then
            // keeps progress at 0.
            long total = conn.getContentLengthLong(), done = 0;
            int percent = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (current != token) throw new IOException("已取消");
                    out.write(buf, 0, n);
                    done += n;
                    // For example, done 4096 of total 8192 gives 50. A value is posted only when
                    // the whole percent changes, which keeps main-thread messages few.
                    int p = total > 0 ? (int) (done * 100 / total) : 0;
                    if (p != percent) {
                        percent = p;
                        deliver(token, l -> l.onProgress(p));
                    }
                }
            }
        } finally {
            conn.disconnect();
        }
        // A failed rename becomes an IOException, which download reports through onFailed.
        if (!tmp.renameTo(file)) throw new IOException("cannot write " + file);
        return file;
    }

    private void deliver(Object token, Delivery delivery) {
        Http.runOnMain(() -> {
            // The listener is read at run time on the main thread, because release() may have
            // nulled it, or a new download may have changed current, after this was posted.
            DownloadListener l = listener;
            if (l != null && current == token) delivery.to(l);
        });
    }

    /**
     * Stops the running download and forgets the listener.
     */
    public void release() {
        current = null;
        listener = null;
        downloading = false;
    }

    /**
     * Lets download and fetch pass deliver a listener call that runs only while their token is
     * current.
     */
    private interface Delivery {
        void to(DownloadListener listener);
    }
}
