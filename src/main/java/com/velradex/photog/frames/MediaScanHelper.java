package com.velradex.photog.frames;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;

/**
 * Media scanner helper which triggers the media scanner for the given file
 */

public class MediaScanHelper implements MediaScannerConnectionClient {
  private MediaScannerConnection connection;
  private String path;

  /**
   * Scanning starts as soon as the helper is built. Each helper owns one connection and one path.
   */
  public MediaScanHelper(Context context, String path) {
    this.path = path;
    connection = new MediaScannerConnection(context, this);
    // Scan the file as soon as the connection is established
    connection.connect();
  }

  @Override
  public void onMediaScannerConnected() {
    // A null MIME type lets the scanner infer the type from the file extension.
    connection.scanFile(path, null);
  }

  @Override
  public void onScanCompleted(String path, Uri uri) {
    // Disconnects after the first completed scan, so a helper scans only its one path.
    connection.disconnect();
  }
}
