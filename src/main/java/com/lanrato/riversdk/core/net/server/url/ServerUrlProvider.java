/*
 * Keeps one shared policy, the current domain and a flag for a reserve-domain request, all guarded
 * by the instance lock. The lock is needed because RequestSender reports failures from worker
 * threads while URLs are built elsewhere. init must run before getUrl, getBaseUrl or buildUrl,
 * which otherwise throw IllegalStateException. After init, only onHostUnreachable's callbacks
 * change the domain.
 */
package com.lanrato.riversdk.core.net.server.url;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.net.domain.config.HostConfigProvider;

import org.json.JSONObject;

/**
 * Builds the SDK's server URLs, "https://" + host label of the server type + "." + domain + "/"
 * + path, from the HostConfigProvider given to init. Requests start on the provider's main
 * domain; when a request can't reach its host, the provider is asked once for a reserve domain,
 * which then serves every path except the provider's exempt paths (those stay on the main domain).
 * <p>
 * When the system property {@value #SERVER_URL_PROPERTY} is set, every URL is that base + "/" +
 * path instead, and no reserve domain is asked for.
 */
public class ServerUrlProvider {

    /**
     * Read on every call, so setting or clearing it takes effect at once; an empty value counts as
     * unset.
     */
    public static final String SERVER_URL_PROPERTY = "riversdk.server.url";

    private static final String TAG = "ServerUrlProvider";

    private static final ServerUrlProvider INSTANCE = new ServerUrlProvider();

    private HostConfigProvider provider;

    /**
     * The domain for non-exempt paths: the main domain after init, and the reserve domain once one
     * is received.
     */
    private String activeDomain;

    /**
     * Stays true after a reserve domain arrives, so a reserve is asked for only once. It goes back
     * to false on an error or empty reply, so a later failure asks again, and init also clears it.
     */
    private boolean reserveRequested;

    private ServerUrlProvider() {
    }

    public static ServerUrlProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the host policy; requests go to its main domain again.
     */
    public synchronized void init(HostConfigProvider hostConfigProvider) {
        provider = hostConfigProvider;
        activeDomain = provider.getMainDomain();
        reserveRequested = false;
    }

    private static String overrideBase() {
        String base = System.getProperty(SERVER_URL_PROPERTY);
        if (StringUtils.isEmpty(base)) {
            return null;
        }
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    private synchronized HostConfigProvider provider() {
        if (provider == null) {
            throw new IllegalStateException("ServerUrlProvider.init was not called");
        }
        return provider;
    }

    private static String host(String label, String domain) {
        // An empty label uses the bare domain. Label "a" with domain "d" gives "a.d"; label ""
        // gives "d".
        return StringUtils.isEmpty(label) ? domain : label + "." + domain;
    }

    private static String join(String base, String path) {
        return base + "/" + (path == null ? "" : path);
    }

    /**
     * The URL of the path on the server of that type.
     */
    public String getUrl(int serverType, String path) {
        String base = overrideBase();
        if (base != null) {
            return join(base, path);
        }
        HostConfigProvider config = provider();
        String domain;
        synchronized (this) {
            // The exempt check gets the server type as its function argument. activeDomain is read
            // under the lock because the reserve callback may change it on another thread.
            domain = config.isExemptPath(serverType, path) ? config.getMainDomain() : activeDomain;
        }
        return join("https://" + host(config.getDomainName(serverType), domain), path);
    }

    /**
     * The server's root URL, ending in "/".
     */
    public String getBaseUrl(int serverType) {
        return getUrl(serverType, "");
    }

    /**
     * A URL from an address: a full http(s) URL stays as it is; "label/path" whose first part is
     * a host label goes to that server; any other address is a path on the passport server (1).
     */
    public String getFullUrl(String address) {
        if (address.startsWith("http://") || address.startsWith("https://")) {
            return address;
        }
        // A slash at index 0, or no slash at all, sends the whole address to server 1. "x/y" goes
        // to server f with path "y" only when getDomainFunction("x") returns f > 0.
        int slash = address.indexOf('/');
        if (slash > 0) {
            HostConfigProvider config;
            synchronized (this) {
                config = provider;
            }
            // Without a provider the label lookup is skipped, and getUrl(1, ...) then throws
            // IllegalStateException.
            int function = config == null ? -1 : config.getDomainFunction(address.substring(0, slash));
            if (function > 0) {
                return getUrl(function, address.substring(slash + 1));
            }
        }
        return getUrl(1, address);
    }

    /**
     * The URL of the path on the server of that type under the given domain.
     */
    public String buildUrl(String sld, int serverType, String path) {
        String base = overrideBase();
        if (base != null) {
            return join(base, path);
        }
        // The given domain replaces the active one, and exempt paths are not checked.
        return join("https://" + host(provider().getDomainName(serverType), sld), path);
    }

    /**
     * Called when a request could not reach its host: asks the provider once for a reserve
     * domain ("domain" in the reply data) and moves the non-exempt paths to it.
     */
    public void onHostUnreachable(String url) {
        final HostConfigProvider config;
        final String domain;
        synchronized (this) {
            // An override base has no reserve domains, and without a provider there is nothing to
            // ask.
            if (overrideBase() != null || provider == null || reserveRequested) {
                return;
            }
            reserveRequested = true;
            config = provider;
            domain = activeDomain;
        }
        LogHelper.w(TAG, "host unreachable: " + url + ", asking for a reserve domain");
        // The provider is called outside the lock, so threads building URLs are not held while it
        // runs.
        config.requestReserveDomain(domain, new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject data) {
                String reserve = data == null ? null : data.optString("domain");
                synchronized (ServerUrlProvider.this) {
                    if (StringUtils.isNotEmpty(reserve)) {
                        activeDomain = reserve;
                    } else {
                        reserveRequested = false;
                    }
                }
            }

            @Override
            public void callbackError(String errorMsg) {
                synchronized (ServerUrlProvider.this) {
                    reserveRequested = false;
                }
            }
        });
    }
}
