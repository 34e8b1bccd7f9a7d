package com.alibaba.game.assistant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;


import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.backend.BackendServer;

/** Leaving the app: two back presses within 3 s, confirmed by the game SDK's exit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppExitTest {

    BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void secondBackPressWithinThreeSecondsExitsToTheHomeScreen() throws Exception {
        server = GameSdkTest.startBackend();
        GameSdkTest.acceptLogin(server, "tk-9", "u-9");
        final MainActivity main = GameSdkTest.startLoggedIn();
        main.onExitRequested();
        main.onExitRequested();
        GameSdkTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.isFinishing();
            }
        });
        assertTrue(main.isFinishing());
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(String.valueOf(home), home.hasCategory(Intent.CATEGORY_HOME));
    }
}
