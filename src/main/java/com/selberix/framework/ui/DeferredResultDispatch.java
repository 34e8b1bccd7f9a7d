/*
 * Runnable posted from BaseFragment.onResume that delivers a fragment's pending source result
 * once, then clears it.
 */
package com.selberix.framework.ui;

/**
 * 延迟分发结果
 */
class DeferredResultDispatch implements Runnable {

    final BaseFragment fragment;

    DeferredResultDispatch(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Checked again at run time, because an earlier dispatch may already have cleared the
        // listener.
        if (fragment.mSourceResultListener != null) {
            fragment.mSourceResultListener.deliverResult();

            // Clears the stored result and drops the listener, so a later resume delivers nothing
            // twice.
            fragment.mSourceResultListener.setResult(null);
            fragment.mSourceResultListener = null;
        }
    }

}
