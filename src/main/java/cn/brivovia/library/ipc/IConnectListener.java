package cn.brivovia.library.ipc;

/**
 * Called by ForeProcessProxy after the pipe exchange succeeds.
 */
public interface IConnectListener {

    /**
     * Called when connected to the non-main process
     */
    void onConnected();
}
