/*
 * Turns download state changes into JSON messages for the page that started the download. Each
 * callback builds an object holding the event's numbers and the url, logs it, and completes the
 * stored JsCallback with the event name as the message. Error events complete with false and all
 * others with true. Progress fires repeatedly, so the callback of a single page call is completed
 * once per download event, possibly many times.
 */
package cn.brivovia.uikit.browser;

import cn.brivovia.uikit.webview.bridge.JsCallback;

import com.alibaba.game.assistant.download.IDownloadStateChangeNotifier;

import org.json.JSONException;
import org.json.JSONObject;

final class DownloadStateListener implements IDownloadStateChangeNotifier {
    /**
     * The url from the download request, added to every message except onComplete's, which uses
     * its own url argument instead.
     */
    final String url;
    final JsCallback callback;

    DownloadStateListener(String url, JsCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onPrepare() {
        JSONObject object = new JSONObject();
        try {
            object.put("url", url);
        } catch (JSONException exception) {
            // A failed put is only logged; the message is still sent with whichever fields went in
            // before the failure.
            GameAssistantBridge.LOGGER.error(exception);
        }

        GameAssistantBridge.LOGGER.debug("onPrepare");
        callback.complete(true, "onPrepare", object.toString());
    }

    @Override
    public void onProgressUpdate(long downloadedBytes, long fileLength, long speed) {
        JSONObject object = new JSONObject();
        try {
            object.put("downloadedBytes", downloadedBytes);
            object.put("fileLength", fileLength);
            object.put("speed", speed);
            object.put("url", url);
        } catch (JSONException exception) {
            GameAssistantBridge.LOGGER.error(exception);
        }

        GameAssistantBridge.LOGGER.debug("onProgressUpdate downloadedBytes:%d, fileLength:%d, speed:%d",
                downloadedBytes, fileLength, speed);
        callback.complete(true, "onProgressUpdate", object.toString());
    }

    @Override
    public void onComplete(long downloadedBytes, long fileLength, long costTime, String url) {
        JSONObject object = new JSONObject();
        try {
            object.put("downloadedBytes", downloadedBytes);
            object.put("fileLength", fileLength);
            object.put("totalTimeInSeconds", costTime);
            // Here url is the method's parameter, which shadows the field, so the reported url is
            // the one the downloader passes in.
            object.put("url", url);
        } catch (JSONException exception) {
            GameAssistantBridge.LOGGER.error(exception);
        }

        GameAssistantBridge.LOGGER.debug("onComplete downloadedBytes:%d, fileLength:%d",
                downloadedBytes, fileLength);
        callback.complete(true, "onComplete", object.toString());
    }

    @Override
    public void onError(long downloadedBytes, int errorCode) {
        JSONObject object = new JSONObject();
        try {
            object.put("downloadedBytes", downloadedBytes);
            object.put("errorCode", errorCode);
            object.put("url", url);
        } catch (JSONException exception) {
            GameAssistantBridge.LOGGER.error(exception);
        }

        GameAssistantBridge.LOGGER.debug("onError downloadedBytes:%d, fileLength:%d",
                downloadedBytes, errorCode);
        callback.complete(false, "onError", object.toString());
    }
}
