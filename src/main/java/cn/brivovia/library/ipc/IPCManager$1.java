package cn.brivovia.library.ipc;

import android.os.Bundle;

// Callback that ignores the result
class IPCManager$1 extends IPCCallback {
    /**
     * Kept as a reference only; onCallback discards every result.
     */
    final IPCManager manager;

    IPCManager$1(IPCManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCallback(Bundle bundle) {
    }
}
