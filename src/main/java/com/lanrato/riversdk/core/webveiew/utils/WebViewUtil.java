/*
 * Static helpers for showing web pages. buildUrl joins a base url and the query parameters from a
 * map. openWebView starts WebViewActivity with the url as its URL extra, and openInBrowser sends
 * an ACTION_VIEW intent to whatever app handles the link. Both open methods log and do nothing
 * when the activity is null or the url is empty.
 */
package com.lanrato.riversdk.core.webveiew.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds SDK page links and opens them in WebViewActivity or the browser.
 */
public class WebViewUtil {

    private static final String TAG = "WebViewUtil";

    /**
     * Page kinds handed to GlobalWebViewUtil.startWeb, e.g. FAQ for the support page and
     * FLOATVIEW_MENU for a floating-menu link.
     */
    public enum WebType {
        FAQ, RECHARGE, ACCOUNT, NOTIFICATION_FUNCTION, SELECT_RECHARGE, FLOATVIEW_MENU, WRITE_USER_INFO
    }

    /**
     * The "url" entry followed by every other entry as an encoded query parameter, e.g.
     * {url=https://h/p, a=1} gives "https://h/p?a=1". A url that already has a query gets "&", one
     * ending in "?" or "&" gets the parameters as they are. Without a url the result is "".
     */
    public static String buildUrl(Map<String, String> params) {
        if (params == null || StringUtils.isEmpty(params.get("url"))) {
            return "";
        }
        String url = params.get("url");
        StringBuilder query = new StringBuilder();
        // Parameters follow the map's iteration order, so with a HashMap the order is not fixed.
        // The url entry itself is skipped.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if ("url".equals(entry.getKey())) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            // Keys and values are UTF-8 form-encoded, so a value "a b" becomes "a+b". A null value
            // becomes empty, giving "k=".
            query.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        // Only the url entry was present, so the url is returned unchanged, with no trailing "?".
        if (query.length() == 0) {
            return url;
        }
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + query;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this fallback to the raw
            // value is not expected to run.
            return value;
        }
    }

    /**
     * Shows the url in WebViewActivity; an empty url is ignored.
     */
    public static void openWebView(Activity activity, String url) {
        if (activity == null || StringUtils.isEmpty(url)) {
            LogHelper.i(TAG, "openWebView the url is empty!");
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, url);
        activity.startActivity(intent);
    }

    /**
     * Hands the url to the browser; an empty url is ignored.
     */
    public static void openInBrowser(Activity activity, String url) {
        if (activity == null || StringUtils.isEmpty(url)) {
            LogHelper.i(TAG, "openInBrowser the url is empty!");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the browser open in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
