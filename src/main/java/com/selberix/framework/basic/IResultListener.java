/*
 * Abstract, parcelable result callback holding one result Bundle: setResult stores it and
 * deliverResult passes it to the subclass's onResult.
 */
package com.selberix.framework.basic;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class IResultListener implements Parcelable {

    private Bundle result;

    public void setResult(Bundle bundle) {
        result = bundle;
    }

    public Bundle getResult() {
        return result;
    }

    /**
     * Delivers whatever setResult stored last, or null if it was never called.
     */
    public void deliverResult() {
        this.onResult(result);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(result);
    }

    public IResultListener() {

    }

    /**
     * Reads the bundle back, matching what writeToParcel wrote.
     */
    private IResultListener(Parcel in) {
        result = in.readBundle();
    }

    public abstract void onResult(Bundle msg);

}
