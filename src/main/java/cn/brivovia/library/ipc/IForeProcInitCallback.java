package cn.brivovia.library.ipc;

/**
 * Callback interface with a single completion notification and no arguments.
 */
public interface IForeProcInitCallback {
    /**
     * Initialized successfully in the main process
     */
    void initComplete();
}
