package cn.dallevan.base.activity.proxy;

import android.app.Activity;
import android.content.Intent;

/**
 * A screen loaded by class name and driven by a host: the bridge calls plus the real activity and
 * its result.
 */
public interface IProxyActivity extends IProxyBridge {
    Activity getActivity();

    void setActivityResult(int resultCode);

    void setActivityResult(int resultCode, Intent data);
}
