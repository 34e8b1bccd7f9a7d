/*
 * Fragment-load callback: onSucess receives the fragment, onFailed carries no detail.
 */
package com.selberix.framework.basic;

import android.support.v4.app.Fragment;

public interface ILoadFragmentListener {
    void onSucess(Fragment baseFragment);

    void onFailed();
}
