/*
 * Checks how ServerUrlProvider builds URLs from the host policy of GlobalHostManager. Each server
 * type number picks a host label, which is joined to the main domain or to a given domain. After a
 * host is reported unreachable, the provider moves to a reserve domain, except for exempt paths. A
 * system property replaces the whole scheme and domain. The provider is a singleton, so each test
 * calls init with its own manager, and both @Before and @After clear the property so one test's
 * setting can't leak into another.
 */
package com.lanrato.riversdk.core.net;

import static org.junit.Assert.assertEquals;

import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.net.server.url.ServerUrlProvider;
import com.lanrato.riversdk.global.constants.ApiPaths;
import com.lanrato.riversdk.global.net.host.GlobalHostManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * URLs built from GlobalHostManager's host policy, and the server setting that replaces them.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerUrlProviderTest {

    /**
     * One shared instance for the whole JVM; it holds the state set by init and by
     * onHostUnreachable.
     */
    private final ServerUrlProvider urls = ServerUrlProvider.getInstance();

    @Before
    public void noServerSetting() {
        // Cleared before each test, in case an earlier test class left it set.
        System.clearProperty(ServerUrlProvider.SERVER_URL_PROPERTY);
    }

    @After
    public void clearServerSetting() {
        System.clearProperty(ServerUrlProvider.SERVER_URL_PROPERTY);
    }

    @Test
    public void urlsJoinTheHostLabelOfTheServerTypeToTheMainDomain() {
        urls.init(new GlobalHostManager());
        // Type 1 uses the gpassport label on the main domain hostalpha.example.
        assertEquals("https://gpassport.hostalpha.example/register/sdk_register",
                urls.getUrl(1, ApiPaths.REGISTER_PATH));
        assertEquals("https://gabres.hostalpha.example/", urls.getBaseUrl(3));
        // getFullUrl takes its host from the path: a path starting with a known label such as
        // gstore/ drops that part and uses that host, while a path with no label, like
        // center/page, goes to gpassport.
        assertEquals("https://gstore.hostalpha.example/pay/index", urls.getFullUrl("gstore/pay/index"));
        assertEquals("https://gpassport.hostalpha.example/center/page", urls.getFullUrl("center/page"));
        // buildUrl takes the domain as given, so type 7's label geventsapi is joined to
        // hostbeta.example instead of the main domain.
        assertEquals("https://geventsapi.hostbeta.example/sdkInit/reserveDomain",
                urls.buildUrl("hostbeta.example", 7, "sdkInit/reserveDomain"));
    }

    @Test
    public void reserveDomainServesAllButTheExemptPaths() {
        // GlobalHostManager's policy, with the reserve domain answered here instead of a server
        urls.init(new GlobalHostManager() {
            @Override
            public void requestReserveDomain(String sld, JsonCallback<JSONObject> callback) {
                try {
                    callback.callbackSuccess(new JSONObject().put("domain", "hostbeta.example"));
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }
        });
        // Reporting a main-domain URL as unreachable makes the provider ask the manager for a
        // reserve domain.
        urls.onHostUnreachable("https://gpassport.hostalpha.example/register/sdk_register");

        // The register path has now moved to hostbeta.example.
        assertEquals("https://gpassport.hostbeta.example/register/sdk_register",
                urls.getUrl(1, ApiPaths.REGISTER_PATH));
        // whitelisted paths and every gabres path stay on the main domain
        assertEquals("https://gpassport.hostalpha.example/login/dirLogin", urls.getUrl(1, "login/dirLogin"));
        assertEquals("https://gpassport.hostalpha.example/center/servicePrivicy/service",
                urls.getUrl(1, "center/servicePrivicy/service"));
        assertEquals("https://gabres.hostalpha.example/service/vn.html", urls.getUrl(3, "service/vn.html"));
    }

    @Test
    public void serverSettingReplacesEveryDomain() {
        urls.init(new GlobalHostManager());
        // The property is set after init and still takes effect, so it is read each time a URL is
        // built.
        System.setProperty(ServerUrlProvider.SERVER_URL_PROPERTY, "http://stand-in.test/");
        assertEquals("http://stand-in.test/register/sdk_register", urls.getUrl(1, ApiPaths.REGISTER_PATH));
        assertEquals("http://stand-in.test/", urls.getBaseUrl(3));
        // Even a domain passed in explicitly is replaced by the property.
        assertEquals("http://stand-in.test/sdkInit/reserveDomain",
                urls.buildUrl("hostbeta.example", 7, "sdkInit/reserveDomain"));
    }
}
