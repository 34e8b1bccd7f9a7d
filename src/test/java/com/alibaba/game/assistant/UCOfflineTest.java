package com.alibaba.game.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.alibaba.game.assistant.ucgamesdk.UCSdkManager;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.backend.BackendServer;

/** Started offline, the app offers the network settings and logs in once a connection comes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UCOfflineTest {

    BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    static void setNetwork(NetworkInfo.State state) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    @Test
    public void offlineStartShowsTheSettingsDialogAndReconnectLogsIn() throws Exception {
        server = GameSdkTest.startBackend();
        server.handle("account.login", new BackendServer.Service() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject data = new JsonObject();
                data.addProperty("token", "tk-net");
                return data;
            }
        });
        setNetwork(NetworkInfo.State.DISCONNECTED);
        final GameSdkTest.Events events = new GameSdkTest.Events();
        AppStartTest.startMain();
        boolean offered = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = (TextView) dialog.findViewById(android.R.id.message);
            offered |= dialog.isShowing() && "网络未连接,请设置网络".equals(message.getText().toString());
        }
        assertTrue(offered);
        assertTrue(events.codes.isEmpty());

        setNetwork(NetworkInfo.State.CONNECTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        GameSdkTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UCSdkManager.getInstance().isLoggedIn();
            }
        });
        assertEquals(Arrays.asList(1, 3), events.codes);
    }
}
