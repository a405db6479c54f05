/*
 * Test helpers that start the local API server with the app pointed at it, and that poll a
 * condition while driving the main looper.
 */
package cn.dalnotor.android.axwifi;

import android.os.Looper;

import cn.dalnotor.android.axwifi.app.App;
import cn.dalnotor.android.axwifi.common.utils.WifiUtils;

import java.util.concurrent.Callable;

import server.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public final class TestUtils {

    public static ApiServer startServer(int latestVersionCode) {
        ApiServer server = ApiServer.start(0, latestVersionCode, "test:123456");
        // Redirects both static URLs so that the app's requests and its connectivity probe reach
        // this server. Call it before the code under test reads them.
        App.serverUrl = server.baseUrl();
        WifiUtils.probeUrl = server.baseUrl() + "http204";
        return server;
    }

    /** Runs the main looper until the condition holds, at most about 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 200 tries of 50 ms give the 10 s bound. The condition runs up to 201 times, so it must
        // have no side effects.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
