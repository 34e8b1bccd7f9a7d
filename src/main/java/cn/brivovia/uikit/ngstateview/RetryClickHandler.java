package cn.brivovia.uikit.ngstateview;

import android.view.View;

class RetryClickHandler implements View.OnClickListener {
    final NGStateView stateView;

    RetryClickHandler(NGStateView stateView) {
        this.stateView = stateView;
    }

    @Override
    public void onClick(View v) {
        if (stateView.retryListener != null) {
            stateView.retryListener.onRetry();
        }
    }
}
