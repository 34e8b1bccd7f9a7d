/*
 * No-op callback given to MediaScannerConnection.scanFile after an image is saved; scan completion
 * is ignored.
 */
package cn.brivovia.uikit.webview;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class EmptyScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    EmptyScanCompletedListener(){}

    @Override
    public void onScanCompleted(String path, Uri uri) {

    }
}
