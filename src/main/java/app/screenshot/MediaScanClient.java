/*
 * Runs one media-scanner pass for a single JPEG path: once connected it scans the path, and when
 * the scan finishes it disconnects. scanner must be set before connect is called, because both
 * callbacks use it.
 */
package app.screenshot;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
    public MediaScannerConnection scanner;
    public final String path;

    public MediaScanClient(String path) {
        this.path = path;
    }

    @Override
    public void onMediaScannerConnected() {
        scanner.scanFile(path, "image/jpeg");
    }

    @Override
    public void onScanCompleted(String scannedPath, Uri uri) {
        scanner.disconnect();
    }
}
