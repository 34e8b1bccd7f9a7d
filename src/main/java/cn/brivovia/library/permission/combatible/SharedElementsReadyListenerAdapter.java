/*
 * Adapts a platform OnSharedElementsReadyListener to the bridge interface declared in
 * ActivityCompatApi23, forwarding the ready signal unchanged.
 */
package cn.brivovia.library.permission.combatible;

import android.app.SharedElementCallback;

class SharedElementsReadyListenerAdapter implements ActivityCompatApi23.OnSharedElementsReadyListenerBridge {
    final ActivityCompatApi23.SharedElementCallbackHolder callbackHolder;
    final SharedElementCallback.OnSharedElementsReadyListener listener;

    SharedElementsReadyListenerAdapter(ActivityCompatApi23.SharedElementCallbackHolder callbackHolder,
                                       SharedElementCallback.OnSharedElementsReadyListener listener) {
        this.callbackHolder = callbackHolder;
        this.listener = listener;
    }

    @Override
    public void onSharedElementsReady() {
        // Forwards straight to the wrapped listener; a null listener would throw
        // NullPointerException here.
        this.listener.onSharedElementsReady();
    }
}
