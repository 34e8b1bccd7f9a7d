/*
 * Ties a NativeWebViewClient to a Dialog: the constructor wraps the caller's callback in
 * DialogStateCallback and passes the wrapper to the superclass. The wrapper forwards every event
 * to the delegate when one is given. After timeout, load error or H5 close-self it also dismisses
 * the dialog if it is showing. The dismissal is posted through UIHandler and any exception it
 * throws is printed. The client's context is taken from the dialog.
 */
package cn.dallevan.ftimpl.h5;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.webkit.WebView;

import cn.dallevan.base.utils.UIHandler;

public class DialogWebViewClient extends NativeWebViewClient {

    protected Dialog dialog;

    /**
     * Static, so it holds only the dialog and delegate and no reference to the outer client.
     */
    private static class DialogStateCallback implements WebViewStateCallback {
        private WebViewStateCallback delegate;
        Dialog dialog;

        public DialogStateCallback(Dialog dialog, WebViewStateCallback delegate) {
            this.delegate= delegate;
            this.dialog= dialog;
        }

        @Override
        public void onPageStart(WebView view, String url, Bitmap favicon) {
            if(this.delegate != null) {
                this.delegate.onPageStart(view, url, favicon);
            }
        }

        @Override
        public void onPageFinish(WebView view, String url) {
            if(this.delegate != null) {
                this.delegate.onPageFinish(view, url);
            }
        }

        @Override
        public void onPageLoadSuccess(WebView view, String url) {
            if(this.delegate != null) {
                this.delegate.onPageLoadSuccess(view, url);
            }
        }

        @Override
        public void onTimeout(String url) {
            // The delegate runs before the dismissal is queued, so its logging happens while the
            // dialog is still up.
            if(this.delegate != null) {
                this.delegate.onTimeout(url);
            }
            this.dismissIfShowing();
        }

        @Override
        public void onLoadError(String url, int errCode, String errMsg) {
            if(this.delegate != null) {
                this.delegate.onLoadError(url, errCode, errMsg);
            }
            this.dismissIfShowing();
        }

        @Override
        public void onH5CloseSelf(String url) {
            if(this.delegate != null) {
                this.delegate.onH5CloseSelf(url);
            }
            this.dismissIfShowing();
        }

        /**
         * isShowing is checked at call time but the dismiss runs later on the posted Runnable; an
         * exception from dismiss is printed and not rethrown.
         */
        private void dismissIfShowing() {
            if(dialog != null && dialog.isShowing()) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dialog.dismiss();
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }


    /**
     * The dialog must be non-null, since its context is read before anything else is stored.
     */
    public DialogWebViewClient(Dialog dialog, WebViewStateCallback callback) {
        super(dialog.getContext(), new DialogStateCallback(dialog, callback));
        this.dialog= dialog;
    }
}
