/*
 * Forwards every INavigator call to a replaceable delegate held by one lazily created shared
 * instance, so callers navigate without knowing the concrete implementation. setDelegate must run
 * before any toggle has an effect; until a delegate is set, each toggle silently does nothing.
 */
package cn.brivovia.library.navigator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

public class Navigator implements INavigator {
    private Navigator() {
    }

    public static Navigator getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE only when getInstance first touches this class, and
     * class initialisation runs once.
     */
    private static class InstanceHolder {
        private static final Navigator INSTANCE = new Navigator();
    }

    /**
     * Package-private, so code in this package can read or replace it directly, bypassing
     * setDelegate.
     */
    INavigator delegate;

    public boolean hasDelegate() {
        return delegate != null;
    }

    public void setDelegate(@NonNull INavigator delegate) {
        this.delegate = delegate;
    }

    @Override
    public void toggle(String url) {
        if (delegate != null) {
            delegate.toggle(url);
        }
    }

    @Override
    public void toggle(String url, Bundle extras) {
        if (delegate != null) {
            delegate.toggle(url, extras);
        }
    }

    @Override
    public void toggle(Fragment fragment) {
        if (delegate != null) {
            delegate.toggle(fragment);
        }
    }

    @Override
    public void toggle(Activity activity, Fragment fragment) {
        if (delegate != null) {
            delegate.toggle(activity, fragment);
        }
    }

    @Override
    public void toggle(Intent intent) {
        if (delegate != null) {
            delegate.toggle(intent);
        }
    }
}
