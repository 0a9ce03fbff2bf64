package app.core.net.download;

import java.io.File;

/**
 * Progress and result of a download, delivered on the main thread.
 */
public interface DownloadListener {
    void onFailed(String message);

    void onSuccess(File file);

    /**
     * @param progress percent done, 0-100
     */
    void onProgress(int progress);
}
