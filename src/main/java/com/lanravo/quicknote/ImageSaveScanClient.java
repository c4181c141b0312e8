package com.lanravo.quicknote;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Scans the task's exported file once the scanner connects, and disconnects when the scan is done.
 */
class ImageSaveScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

    final ImageSaveTask task;

    ImageSaveScanClient(ImageSaveTask task)
    {
        this.task = task;
    }

    public void onMediaScannerConnected() {
        task.scanner.scanFile(task.file.getAbsolutePath(), null);
    }

    public void onScanCompleted(String path, Uri uri) {
        task.scanner.disconnect();
    }
}
