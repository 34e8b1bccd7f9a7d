package com.selberix.framework.tools;

import android.os.Bundle;

public class BundleBuilder {

    private final Bundle bundle = new Bundle();

    public BundleBuilder putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public Bundle create() {
        return bundle;
    }
}
