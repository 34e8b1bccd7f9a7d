package cn.brivovia.uikit.framework;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.brivovia.library.netstate.NetStateChangeObserver;
import cn.brivovia.library.netstate.NetworkState;
import cn.brivovia.library.netstate.NetworkStateManager;
import cn.brivovia.uikit.toast.NGToast;

import com.alibaba.game.assistant.R;

/**
 * Activity without title bar and status bar. It can watch the network through
 * NetworkStateManager.addObserver(this): a lost connection is shown as a toast, and the observer is
 * removed when the activity is destroyed.
 */
public class AGFullScreenActivity extends AGBaseActivity implements NetStateChangeObserver {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onDestroy() {
        NetworkStateManager.getInstance().removeObserver(this);
        super.onDestroy();
    }

    @Override
    public boolean onConnect(NetworkState state) {
        return false;
    }

    @Override
    public void disConnect() {
        NGToast.show(R.string.uikit_network_disconnected);
    }
}
