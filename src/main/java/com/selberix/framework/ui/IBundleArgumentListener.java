package com.selberix.framework.ui;

import android.os.Bundle;

/**
 * Callback for bundle argument changes
 */
public interface IBundleArgumentListener {

    public void onBundleArgumentsChanged(Bundle arguments);
}
