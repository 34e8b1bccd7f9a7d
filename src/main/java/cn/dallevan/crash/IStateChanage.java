package cn.dallevan.crash;

/**
 * Listener of ForeBackgroundMonitor: 0 foreground, 2 background.
 */
public interface IStateChanage {
    void update(int state);
}
