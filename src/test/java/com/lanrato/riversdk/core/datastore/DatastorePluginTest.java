/*
 * Checks the offline path of DatastorePlugin. A login made while the server can't be reached is
 * stored as a row with status 0, then uploaded either on a connectivity broadcast or when init
 * runs again. After upload the row is set to status 1. The server's offlineRecords list and
 * DatastoreDao's status counts are the two views the tests poll. Uploads run off the test thread,
 * so every check waits with Waits.until instead of asserting at once.
 */
package com.lanrato.riversdk.core.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.global.datastore.upload.OfflineDatumUploader;
import com.lanrato.riversdk.global.login.manager.GlobalBaseLoginManager;
import com.lanrato.riversdk.global.login.manager.Waits;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

/**
 * A login answered from the cache while the server can't be reached is kept as offline data and
 * uploaded once the network is back.
 */
@RunWith(RobolectricTestRunner.class)
public class DatastorePluginTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server, which tearDown
     * stops.
     */
    private final GameServer server = GameServer.start();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void offlineLoginIsUploadedWhenTheNetworkComesBack() throws Exception {
        // The plugin is initialised with a live activity and the uploader before any login, so
        // that the cached login can be stored as offline data.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DatastorePlugin.getInstance().init(activity, new OfflineDatumUploader());
        GlobalBaseLoginManager manager = new GlobalBaseLoginManager();
        Waits.Result online = new Waits.Result();
        manager.doLoginAction(activity, UserType.ANYNOMOUS_TYPE, null, online);
        // The first login reaches the working server; its UID is the value the cached reply must
        // repeat later.
        String uid = online.await().data.get("UID");

        // the server can't be reached: the cached reply answers and the login is stored
        GameServer gone = GameServer.start();
        // A server that is started and then stopped leaves a URL where nothing listens, so
        // requests fail to connect rather than getting a reply.
        gone.stop();
        System.setProperty(GameServer.URL_PROPERTY, gone.url());
        Waits.Result cached = new Waits.Result();
        manager.doLoginAction(activity, UserType.ANYNOMOUS_TYPE, null, cached);
        // Getting the same UID back shows that the reply cached from the first, online login
        // answered this one.
        assertEquals(uid, cached.await().data.get("UID"));

        System.setProperty(GameServer.URL_PROPERTY, server.url());
        // The URL is pointed back at the working server first; then the connectivity broadcast
        // makes the plugin send its pending rows there.
        activity.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Waits.until(() -> !server.offlineRecords().isEmpty());
        // The record carries the login type, the same UID, and a sign field.
        JSONObject record = new JSONObject(server.offlineRecords().get(0));
        assertEquals("login", record.getString("type"));
        assertEquals(uid, record.getString("uid"));
        assertTrue(record.has("sign"));
        // the row is marked reported, so the next connect sends nothing
        DatastoreDao dao = new DatastoreDao(activity);
        // The single stored row must have moved from status 0 to 1, leaving 0 pending and 1
        // reported.
        Waits.until(() -> dao.countByStatus(0) == 0 && dao.countByStatus(1) == 1);
    }

    @Test
    public void eventsSharingATimestampAreEachUploaded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DatastoreDao dao = new DatastoreDao(activity);
        for (String type : new String[]{"login", "enterServer"}) {
            DatastoreEntry entry = new DatastoreEntry();
            // Both rows share one timestamp, so if rows were keyed or merged by timestamp one
            // would be lost and the count of 2 below would fail.
            entry.setTimestamp("1700000000");
            entry.setData("{\"type\":\"" + type + "\"}");
            dao.insert(entry);
        }
        // the next start reports both events of that second
        DatastorePlugin.getInstance().init(activity, new OfflineDatumUploader());
        Waits.until(() -> dao.countByStatus(0) == 0);
        assertEquals(2, server.offlineRecords().size());
    }
}
