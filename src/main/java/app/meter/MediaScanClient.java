/*
 * Media scanner client that scans one path as a JPEG once connected and disconnects when the scan
 * completes; scanner must be set before connecting.
 */
package app.meter;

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
	public void onScanCompleted(String path, Uri uri) {
		scanner.disconnect();
	}
}
