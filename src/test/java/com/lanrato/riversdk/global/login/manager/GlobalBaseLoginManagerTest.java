/*
 * Drives GlobalBaseLoginManager through guest, Facebook, cached and offline logins, logouts and
 * the server-side Facebook logout, against a GameServer that each test starts and stops. Every
 * call gets a Waits.Result as its callback and blocks in await until it reports a kind of success,
 * failure or error, with data, a code or a msg. setUp clears the static login cache map and
 * LocaleInfo so that no earlier state survives, and tearDown puts RiverSDK.OpenLoginCache back to
 * true because one test turns it off. Going offline means clearing the shadow
 * ConnectivityManager's active network, after which a login either replays a cached reply or
 * fails.
 */
package com.lanrato.riversdk.global.login.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.lanrato.riversdk.core.auth.cache.LoginCache;
import com.lanrato.riversdk.core.auth.cache.LoginCacheManager;
import com.lanrato.riversdk.core.auth.cache.LoginFileCache;
import com.lanrato.riversdk.core.auth.info.AuthInfoManager;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.LocaleInfo;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.global.manager.privacy.PrivacyManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;

import gameserver.GameServer;

/**
 * Logins, logout and the login cache through GlobalBaseLoginManager, called as RiverSDKApi will
 * call it, against the stand-in game server (which checks every login's sign).
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalBaseLoginManagerTest {

    /**
     * Started fresh for each test; the tests also use it to ban a uid or expire access tokens.
     */
    private GameServer server;
    private Activity activity;
    private GlobalBaseLoginManager manager;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new GlobalBaseLoginManager();
        forgetCacheMap();
        LocaleInfo.getInstance().clear();
    }

    @After
    public void tearDown() {
        // Restored for the next test, since openLoginCacheFalseKeepsNoCache sets it to false on
        // the shared SdkContext.
        SdkContext.getInstance().getPlatformConfig().getData().putBoolean("RiverSDK.OpenLoginCache", true);
        server.stop();
    }

    /** What a process restart does to the in-memory login cache. */
    static void forgetCacheMap() throws Exception {
        // Nulls the static loginCacheMap field by reflection, so the next read has to rebuild the
        // cache from its file.
        Field map = LoginCacheManager.class.getDeclaredField("loginCacheMap");
        map.setAccessible(true);
        map.set(null, null);
    }

    /**
     * Starts a login with a null third argument and blocks until the callback answers.
     */
    private Waits.Result login(UserType type) throws Exception {
        Waits.Result result = new Waits.Result();
        manager.doLoginAction(activity, type, null, result);
        return result.await();
    }

    private void networkDown() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how these tests go offline; logins after it take the
        // cache-replay or error path the tests check.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void guestLoginLogsTheDeviceIn() throws Exception {
        assertFalse(manager.isLoggedIn(activity));
        Waits.Result guest = login(UserType.ANYNOMOUS_TYPE);

        assertEquals("success", guest.kind);
        // The uid must be non-empty and equal to what LocaleInfo and AuthInfoManager now hold, so
        // a successful login writes the user id into both.
        assertEquals("ANYNOMOUS_TYPE", guest.data.get("USER_TYPE"));
        assertFalse(guest.data.get("UID").isEmpty());
        assertTrue(manager.isLoggedIn(activity));
        assertEquals(guest.data.get("UID"), LocaleInfo.getInstance().getUserId());
        assertEquals(guest.data.get("UID"), AuthInfoManager.load(activity).getUid());
    }

    @Test
    public void facebookLoginThenAutoLoginReturnsToThatAccount() throws Exception {
        String guestUid = login(UserType.ANYNOMOUS_TYPE).data.get("UID");
        Waits.Result facebook = login(UserType.FACEBOOK_TYPE);
        assertEquals("success", facebook.kind);
        assertEquals("FACEBOOK_TYPE", facebook.data.get("USER_TYPE"));
        // the guest's uid is sent and signed, and the server upgrades that account
        assertEquals(guestUid, facebook.data.get("UID"));
        assertEquals("1", facebook.data.get("IS_UPGRADE"));

        Waits.Result auto = new Waits.Result();
        // Asked for the guest type, serverCacheLogin still answers with the uid of the last,
        // Facebook, login.
        manager.serverCacheLogin(activity, UserType.ANYNOMOUS_TYPE, auto);
        auto.await();
        assertEquals("success", auto.kind);
        assertEquals(facebook.data.get("UID"), auto.data.get("UID"));
    }

    @Test
    public void offlineLoginReplaysTheCachedReply() throws Exception {
        String uid = login(UserType.ANYNOMOUS_TYPE).data.get("UID");
        networkDown();

        // Offline, the second guest login succeeds with the earlier uid, taken from the reply
        // cached at the first login.
        Waits.Result offline = login(UserType.ANYNOMOUS_TYPE);
        assertEquals("success", offline.kind);
        assertEquals(uid, offline.data.get("UID"));
        // no Facebook reply is cached for the signed-in test account
        Waits.Result facebook = login(UserType.FACEBOOK_TYPE);
        assertEquals("error", facebook.kind);
        // An offline login with no cached reply ends as an error with code 10001, the same code
        // the expired-cache and refused cases expect.
        assertEquals(10001, facebook.code);
    }

    @Test
    public void loginCacheIsReadBackFromItsFileAfterARestart() throws Exception {
        String uid = login(UserType.ANYNOMOUS_TYPE).data.get("UID");
        // The cache file is written asynchronously, so the test waits for it before reading it.
        Waits.until(() -> cacheFile().exists());
        // Neither the file's bytes nor the LoginFileCache log lines may contain the uid in plain
        // text.
        assertFalse(new String(java.nio.file.Files.readAllBytes(cacheFile().toPath())).contains(uid));
        for (ShadowLog.LogItem line : ShadowLog.getLogsForTag(LoginFileCache.TAG)) {
            assertFalse(line.msg.contains(uid));
        }

        // Clearing the map and building a new manager leaves the file as the only source, so the
        // offline login below proves the cache is read back from disk.
        forgetCacheMap();
        manager = new GlobalBaseLoginManager();
        networkDown();
        Waits.Result offline = login(UserType.ANYNOMOUS_TYPE);
        assertEquals("success", offline.kind);
        assertEquals(uid, offline.data.get("UID"));
    }

    private File cacheFile() {
        // Searches every sibling of the files directory for
        // river_sdk/river_login_cache_ANYNOMOUS_TYPE, because the file may not sit under
        // getFilesDir(); when none has it, the path under getFilesDir() is returned so exists()
        // reports false.
        File[] found = activity.getFilesDir().getParentFile().listFiles();
        for (File dir : found == null ? new File[0] : found) {
            File file = new File(dir, "river_sdk/river_login_cache_ANYNOMOUS_TYPE");
            if (file.exists()) {
                return file;
            }
        }
        return new File(activity.getFilesDir(), "river_sdk/river_login_cache_ANYNOMOUS_TYPE");
    }

    @Test
    public void cacheOlderThanTwelveHoursIsNotReplayed() throws Exception {
        // TIMESTAMP is the current time in seconds minus 12 * 3600, e.g. 1,000,000 gives 956,800;
        // the offline login must refuse it, so a reply exactly twelve hours old is already not
        // replayed.
        JSONObject reply = new JSONObject().put("result", 1).put("data", new JSONObject()
                .put("UID", "1").put("TIMESTAMP", String.valueOf(System.currentTimeMillis() / 1000 - 12 * 3600)));
        String gpid = "gpid-of-this-test";
        // The same gpid goes into SdkContext and into the LoginCache entry, so the entry matches
        // the current gpid.
        SdkContext.getInstance().setGpid(activity, gpid);
        LoginCacheManager.putCache(activity, UserType.ANYNOMOUS_TYPE, new LoginCache(UserType.ANYNOMOUS_TYPE, gpid, reply));
        networkDown();

        Waits.Result offline = login(UserType.ANYNOMOUS_TYPE);
        assertEquals("error", offline.kind);
        assertEquals(10001, offline.code);
    }

    @Test
    public void openLoginCacheFalseKeepsNoCache() throws Exception {
        SdkContext.getInstance().getPlatformConfig().getData().putBoolean("RiverSDK.OpenLoginCache", false);
        assertEquals("success", login(UserType.ANYNOMOUS_TYPE).kind);
        // With the flag off, a successful login leaves no anonymous cache, so the offline login
        // below has nothing to replay and errors.
        assertFalse(LoginCacheManager.hasAnonymousCache());

        networkDown();
        assertEquals("error", login(UserType.ANYNOMOUS_TYPE).kind);
    }

    @Test
    public void accountErrorAfterAThirdPartyLoginFallsBackToGuest() throws Exception {
        Waits.Result facebook = login(UserType.FACEBOOK_TYPE);
        // After the ban the next Facebook login is refused, and the manager answers with a guest
        // login under a new uid, reported as success.
        server.ban(facebook.data.get("UID"), "test");

        // ERROR_CODE "1" with Facebook as the last login type
        Waits.Result again = login(UserType.FACEBOOK_TYPE);
        assertEquals("success", again.kind);
        assertEquals("ANYNOMOUS_TYPE", again.data.get("USER_TYPE"));
        assertNotEquals(facebook.data.get("UID"), again.data.get("UID"));
    }

    @Test
    public void refusedGuestLoginReportsTheServerPopup() throws Exception {
        Waits.Result guest = login(UserType.ANYNOMOUS_TYPE);
        server.ban(guest.data.get("UID"), "test");

        Waits.Result refused = login(UserType.ANYNOMOUS_TYPE);
        // A refused guest login reports kind "failure", with a msg holding JSON that carries
        // NEED_POPUP "1" and a message mentioning the ban.
        assertEquals("failure", refused.kind);
        JSONObject popup = new JSONObject(refused.msg);
        assertEquals("1", popup.getString("NEED_POPUP"));
        assertTrue(popup.getString("msg").contains("banned"));

        // the refusal drops the cached reply: offline, the login fails
        Waits.until(() -> !cacheFile().exists());
        networkDown();
        assertEquals(10001, login(UserType.ANYNOMOUS_TYPE).code);
    }

    @Test
    public void silentRetryAfterACacheReplaySurvivesARefusal() throws Exception {
        Waits.Result guest = login(UserType.ANYNOMOUS_TYPE);
        server.ban(guest.data.get("UID"), "test");

        // offline, the cached reply answers; the silent retry's refusal reaches no one
        networkDown();
        assertEquals(guest.data.get("UID"), login(UserType.ANYNOMOUS_TYPE).data.get("UID"));
        // Gives the background retry time to get its refusal, then runs the main looper so that
        // any callback it posts fires; the test only requires that nothing throws.
        Thread.sleep(1000);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void expiredFacebookTokenSignsInAgain() throws Exception {
        Waits.Result first = login(UserType.FACEBOOK_TYPE);
        // With expired tokens the next Facebook login still succeeds with the same uid and leaves
        // auto-login enabled.
        server.expireAccessTokens();

        // ERROR_CODE_V2 "200": a retry with the same token, then a sign-out and a fresh token
        Waits.Result again = login(UserType.FACEBOOK_TYPE);
        assertEquals("success", again.kind);
        assertEquals(first.data.get("UID"), again.data.get("UID"));
        assertTrue(PrivacyManager.getInstance().isAutoLoginEnabled(activity));
    }

    @Test
    public void logoutEndsInAGuestLogin() throws Exception {
        login(UserType.FACEBOOK_TYPE);
        Waits.Result logout = new Waits.Result();
        // Logging out of Facebook ends in a guest login, reported as success through the same
        // callback.
        manager.logout(activity, UserType.FACEBOOK_TYPE, logout);
        logout.await();
        assertEquals("success", logout.kind);
        assertEquals("ANYNOMOUS_TYPE", logout.data.get("USER_TYPE"));
    }

    @Test
    public void offlineLogoutNeedsTheGuestRecordThatClearAllKeeps() throws Exception {
        String guestUid = login(UserType.ANYNOMOUS_TYPE).data.get("UID");
        // The guest record stored by the first login must outlive the Facebook login, because the
        // offline logout below answers with that guest uid.
        login(UserType.FACEBOOK_TYPE);
        networkDown();

        Waits.Result logout = new Waits.Result();
        manager.logout(activity, UserType.FACEBOOK_TYPE, logout);
        logout.await();
        assertEquals("success", logout.kind);
        assertEquals(guestUid, logout.data.get("UID"));
        // The offline logout also drops the cached Facebook reply.
        assertNull(LoginCacheManager.getCache(activity, UserType.FACEBOOK_TYPE, null));

        // With the in-memory map cleared as well, a further offline logout reports failure.
        forgetCacheMap();
        Waits.Result refused = new Waits.Result();
        manager.logout(activity, UserType.ANYNOMOUS_TYPE, refused);
        assertEquals("failure", refused.await().kind);
    }

    @Test
    public void facebookLogoutOnServerClearsTheLoginState() throws Exception {
        login(UserType.FACEBOOK_TYPE);
        Waits.Result logout = new Waits.Result();
        manager.logoutFacebookOnServer(activity, logout);
        logout.await();

        assertEquals("success", logout.kind);
        // The server-side Facebook logout leaves the manager logged out and LocaleInfo's user id
        // empty.
        assertFalse(manager.isLoggedIn(activity));
        assertEquals("", LocaleInfo.getInstance().getUserId());
    }
}
