/*
 * Supplies the global edition's host configuration to the core networking layer. It seeds the API
 * and static host collections, translates between numeric server types and server-name labels, and
 * decides which paths are exempt. It also fetches a reserve domain with a signed request whose
 * outcome is relayed through the caller's JsonCallback. The remaining getters return fixed values
 * for the TLD, main domain, signing secret and brand name.
 */
package com.lanrato.riversdk.global.net.host;

import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.net.NetworkDispatcher;
import com.lanrato.riversdk.core.net.RequestSender;
import com.lanrato.riversdk.core.net.domain.config.HostConfigProvider;
import com.lanrato.riversdk.core.net.server.url.ServerUrlProvider;
import com.lanrato.riversdk.core.net.host.dr.model.HostInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import aop.monitor.track.event.annotation.MonitorEvent;

/**
 * 域名管理类
 */
public class GlobalHostManager implements HostConfigProvider {

    private static final String LOG_TAG = "GlobalHostManager";

    /**
     * Same literals as ApiPaths.CENTER_SERVICE_PATH, CENTER_PRIVACY_PATH and DIR_LOGIN_PATH,
     * repeated rather than referenced, so a change to those paths must be copied here; filled once
     * in the static block and not modified elsewhere in this class.
     */
    private static final Set<String> PATH_WHITELIST = new HashSet<>();

    static {
        PATH_WHITELIST.add("center/servicePrivicy/service");
        PATH_WHITELIST.add("center/servicePrivicy/privicy");
        PATH_WHITELIST.add("login/dirLogin");
    }

    /**
     * Null or empty paths are never whitelisted. A path matches when it equals an entry or ends
     * with one, so api/v1/login/dirLogin matches, while login/dirLoginX does not.
     */
    private boolean isWhitelisted(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        Set<String> whitelist = PATH_WHITELIST;
        if (whitelist.contains(path)) {
            return true;
        }
        for (String allowed : whitelist) {
            if (path.endsWith(allowed)) {
                return true;
            }
        }
        return false;
    }

    private static final String TLD = "com";

    private static final String MAIN_DOMAIN = "hostalpha.example";

    private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";

    private static final String BRAND_NAME = "examplestudio";

    @Override
    public void initHosts(Map<String, HostInfo> apiHostInfos, Set<String> staticHosts) {
        // Writes into the caller's collections; put replaces any entry already stored under the
        // same host key.
        apiHostInfos.put("hostalpha.example", new HostInfo(9, "hostalpha.example"));
        apiHostInfos.put("hostbeta.example", new HostInfo(6, "hostbeta.example"));
        staticHosts.add("hostgamma.example");
    }

    @Override
    public List<String> getPreConnectDomains() {
        // Returns server-name labels, not full hosts: types 1, 7 and 5 resolve to gpassport,
        // geventsapi and gstore. A new list is built on each call.
        List<String> preConnectList = new ArrayList<>();
        preConnectList.add(getDomainName(1));
        preConnectList.add(getDomainName(7));
        preConnectList.add(getDomainName(5));
        return preConnectList;
    }

    @Override
    public int getDomainFunction(String urlPathLabel) {
        // Inverse of getDomainName for types 1 to 5, 7 and 8; gcollect has type 11 there but maps
        // to -1 here, as does any unknown label. A null label throws NullPointerException, because
        // a switch on a String dereferences it.
        int functionId;
        switch (urlPathLabel) {
            case "gabres":
                functionId = 3;
                break;
            case "gfbapps":
                functionId = 4;
                break;
            case "gstore":
                functionId = 5;
                break;
            case "geventsapi":
                functionId = 7;
                break;
            case "gcollectdata":
                functionId = 8;
                break;
            case "gpassport":
                functionId = 1;
                break;
            case "gsupport":
                functionId = 2;
                break;
            default:
                functionId = -1;
                break;
        }
        return functionId;
    }

    @Override
    public boolean isExemptPath(int urlPathFunction, String urlPath) {
        // Function 3, which getDomainFunction gives to gabres, exempts every path on that server;
        // any other function is exempt only for whitelisted paths.
        return urlPathFunction == 3 || isWhitelisted(urlPath);
    }

    @Override
    public void requestReserveDomain(String sld, final JsonCallback<JSONObject> callback) {
        // Server type 7 is the one getDomainName maps to geventsapi.
        String domainUrl = ServerUrlProvider.getInstance().buildUrl(sld, 7, "sdkInit/reserveDomain");
        String packageName = SdkContext.getInstance().getPackageId();
        String packageVersion = SdkContext.getInstance().getPackageVersion();
        String timestamp = CommonUtils.getTimeStamp();
        String appId = SdkContext.getInstance().getAppId();
        String gameId = SdkContext.getInstance().getGameConfig().getStringData("PRODUCTID");
        // The digest covers packageName, appId, gameId, timestamp, packageVersion and the game's
        // SECRETKEY in that order. appId and the secret enter the signature but are not sent as
        // fields, and reordering the concatenation changes the sign value.
        String sourceStr = packageName + appId + gameId + timestamp + packageVersion
                + SdkContext.getInstance().getGameConfig().getStringData("SECRETKEY");
        String signStr = EncryptUtils.digest(sourceStr);
        // 拼装请求data
        Bundle bundle = new Bundle();
        bundle.putString("timeStamp", timestamp);
        bundle.putString("gameId", gameId);
        bundle.putString("packageName", packageName);
        bundle.putString("packageVersion", packageVersion);
        bundle.putString("sign", signStr);

        // 发起请求
        RequestSender requestSender = RequestSender.newInstance();
        RequestEntity requestEntity = RequestEntity.obtain(bundle);
        requestSender.setUrl(domainUrl);
        requestSender.setRequestMethod(1);
        requestSender.setDataType(RequestSender.DATA_TYPE_JSON);
        requestSender.setRequestEntity(requestEntity);
        requestSender.setCallback(new JsonCallback<JSONObject>() {

            @MonitorEvent(eventName = "custom_net_error", key = "reserveDomain")
            @Override
            public void callbackError(String errorMsg) {
                // Records the failure with the data monitor and logs it before passing the same
                // message to the caller's callback.
                RiverDataMonitor.getInstance().trackNetErrorEvent("custom_net_error"
                        , "reserveDomain", "", errorMsg);
                LogHelper.e(LOG_TAG, "hostUpgrade callbackError:" + errorMsg);
                callback.callbackError(errorMsg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(LOG_TAG, "hostUpgrade callbackSuccess result:" + StringUtils.toJsonString(result));
                String msg;
                int code;
                // A null result reaches neither of the caller's callback methods.
                if (result != null) {
                    // optInt returns 0 when result is missing or not numeric, so such a reply
                    // takes the failure branch. Only code 1 succeeds, and data may be null if that
                    // key is absent.
                    code = result.optInt("result");
                    msg = result.optString("msg");
                    if (code == 1) {
                        JSONObject data = result.optJSONObject("data");
                        LogHelper.i(LOG_TAG, "hostUpgrade callbackSuccess data:" + data);
                        callback.callbackSuccess(data);
                    } else {
                        LogHelper.w(LOG_TAG, "hostUpgrade callbackFailed msg:" + msg);
                        callback.callbackError(msg);
                    }
                }
            }
        });
        // The request is only handed to the dispatcher here; the caller learns the outcome solely
        // through callback.
        NetworkDispatcher.getInstance().enqueue(requestSender);
    }

    @Override
    public String getTld() {
        return TLD;
    }

    @Override
    public String getDomainName(int serverType) {
        // Unknown types such as 6, 9 or 10 yield an empty string rather than null.
        String serverName;
        switch (serverType) {
            case 1:
                serverName = "gpassport";
                break;
            case 2:
                serverName = "gsupport";
                break;
            case 3:
                serverName = "gabres";
                break;
            case 4:
                serverName = "gfbapps";
                break;
            case 5:
                serverName = "gstore";
                break;
            case 7:
                serverName = "geventsapi";
                break;
            case 8:
                serverName = "gcollectdata";
                break;
            case 11:
                serverName = "gcollect";
                break;
            default:
                serverName = "";
        }
        return serverName;
    }

    @Override
    public String getMainDomain() {
        return MAIN_DOMAIN;
    }

    @Override
    public String getSignSecret() {
        return SIGN_SECRET;
    }

    @Override
    public String getBrandName() {
        return BRAND_NAME;
    }
}
