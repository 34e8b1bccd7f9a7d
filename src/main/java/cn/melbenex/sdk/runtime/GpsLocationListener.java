package cn.melbenex.sdk.runtime;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import cn.melbenex.sdk.device.info.EnvironmentInfo;
import cn.melbenex.sdk.utils.AppContext;

/**
 * A GPS fix refreshes the coordinates EnvironmentInfo reports (it reads the last known location).
 * The other callbacks are abstract before API 30, hence the empty bodies.
 */
class GpsLocationListener implements LocationListener {

    @Override
    public void onLocationChanged(Location location) {
        EnvironmentInfo.loadLocation(AppContext.getContext());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
