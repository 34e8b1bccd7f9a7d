/*
 * Connection whose callbacks do nothing, for use where bindService needs a connection but the
 * binder and the disconnect notice are never used.
 */
package cn.brivovia.library.optsurvive;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 空的 ServiceConnection
 *
 */
final class EmptyServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }
}
