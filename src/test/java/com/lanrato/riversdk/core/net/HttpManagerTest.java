/*
 * Drives requests from HttpManager through the dispatcher to a local GameServer and back. It
 * checks that replies reach JsonCallback on the main thread, that a refusal from the server
 * becomes callbackError, and that a server that can't be reached is an error both for callback
 * requests and for synchronous requests. The await helper ties this together: the network work
 * runs on other threads and posts its callback to the main looper, and await keeps idling that
 * looper until the callback has written its answer.
 */
package com.lanrato.riversdk.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;
import android.os.Looper;

import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.net.server.url.ServerUrlProvider;
import com.lanrato.riversdk.global.net.host.GlobalHostManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import gameserver.GameServer;

/**
 * Requests through HttpManager and NetworkDispatcher to the stand-in game server and back into
 * the callbacks on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    private GameServer server;

    @Before
    public void startServer() {
        // A new server for each test; the unreachable test stops it and starts a fresh one so
        // stopServer always has one to stop.
        server = GameServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the callback has put its answer. */
    private static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 seconds. Each round idles the main looper so that
        // callbacks posted from worker threads run, then sleeps to let the network thread move on.
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no callback", answer.get());
        return answer.get();
    }

    private static JsonCallback<JSONObject> into(final AtomicReference<Object> answer) {
        return new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                // This checks the delivery thread: the success callback must run on the main
                // looper, not on the network thread.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                answer.set(result);
            }

            @Override
            public void callbackError(String errorMsg) {
                // An error is stored as a String with an "error: " prefix, so a test can tell it
                // apart from a JSONObject reply held in the same reference.
                answer.set("error: " + errorMsg);
            }
        };
    }

    @Test
    public void formRequestReachesTheServerAndItsReplyTheCallback() throws Exception {
        Bundle params = new Bundle();
        params.putString("action", "get_sdk_param");
        // The params form field itself holds a JSON string, nested inside the form.
        params.putString("params", new JSONObject().put("user", "u1").toString());
        params.putString("roleLevel", "3");
        AtomicReference<Object> answer = new AtomicReference<>();

        HttpManager.getInstance().request(RuntimeEnvironment.getApplication(),
                ServerUrlProvider.getInstance().getUrl(7, "river_sdk/execute"),
                RequestEntity.obtain(params), into(answer));

        // The cast assumes success; an error would be a String here, and the cast would fail the
        // test.
        JSONObject reply = (JSONObject) await(answer);
        assertEquals(1, reply.getInt("result"));
        assertNotNull(reply.getJSONObject("data"));
    }

    @Test
    public void reserveDomainRequestOfGlobalHostManagerGoesThroughTheDispatcher() throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        new GlobalHostManager().requestReserveDomain("hostbeta.example", into(answer));

        JSONObject data = (JSONObject) await(answer);
        assertEquals(server.url().substring("http://".length()), data.getString("domain"));

        // a refusal (result 0: no gameId without a PRODUCTID) reaches the caller as an error
        DataBundle config = SdkContext.getInstance().getGameConfig();
        String productId = config.getStringData("PRODUCTID");
        config.getData().putString("PRODUCTID", "");
        AtomicReference<Object> refused = new AtomicReference<>();
        try {
            new GlobalHostManager().requestReserveDomain("hostbeta.example", into(refused));
            // The refusal with result 0 must arrive as callbackError carrying the server's
            // message, not as a success.
            assertEquals("error: missing parameter: gameId", await(refused));
        } finally {
            config.getData().putString("PRODUCTID", productId);
        }
    }

    @Test
    public void unreachableServerIsAnErrorForBothKindsOfRequest() throws Exception {
        String url = ServerUrlProvider.getInstance().getUrl(7, "river_sdk/execute");
        // A running server that answers 404 gives back a response with that code; the synchronous
        // request does not throw for an HTTP error status.
        assertEquals(404, HttpManager.getInstance().request(server.url() + "/no/such/path",
                new HashMap<String, String>()).getCode());
        server.stop();

        AtomicReference<Object> answer = new AtomicReference<>();
        // An empty RequestEntity is enough here, because the connection fails before anything is
        // read.
        HttpManager.getInstance().request(RuntimeEnvironment.getApplication(), url,
                new RequestEntity(), into(answer));
        // The callback form turns the connection failure into callbackError.
        assertTrue(String.valueOf(await(answer)).startsWith("error: "));
        try {
            // The synchronous form, by contrast, throws IOException when the connection is
            // refused.
            HttpManager.getInstance().request(url, new HashMap<String, String>());
            fail("no IOException");
        } catch (IOException expected) {
            // DeliverTask reports it as a transport failure
        }
        server = GameServer.start();
    }
}
