package cn.dallevan.ftimpl.message.modules;

import cn.dallevan.base.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前场景(SDK状态)的控制, 场景变化时通知各消息处理器
 */
public class MsgSceneCtrl {

    private static final String TAG = "msg#MsgSceneCtrl";

    private int scene;
    private final List<OnSceneChangeListener> listeners = new ArrayList<>();

    public interface OnSceneChangeListener {
        void onSceneChanged(int scene);
    }

    public void setScene(int scene) {
        List<OnSceneChangeListener> toNotify;
        synchronized (listeners) {
            if (this.scene == scene) {
                return;
            }
            LogHelper.d(TAG, "setScene " + this.scene + " -> " + scene);
            this.scene = scene;
            toNotify = new ArrayList<>(listeners);
        }
        for (OnSceneChangeListener listener : toNotify) {
            listener.onSceneChanged(scene);
        }
    }

    public int getScene() {
        return scene;
    }

    public void addListener(OnSceneChangeListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(OnSceneChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
