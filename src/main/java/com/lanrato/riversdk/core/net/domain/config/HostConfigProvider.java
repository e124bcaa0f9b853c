/*
 * Lets ServerUrlProvider build URLs without knowing the brand. It reads the main domain, the host
 * label per server type, the label lookup and the exempt paths from here. When a host can't be
 * reached it calls requestReserveDomain, expecting "domain" in the reply data.
 */
package com.lanrato.riversdk.core.net.domain.config;

import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.net.host.dr.model.HostInfo;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The host and domain policy ServerUrlProvider builds URLs from: the host label of each server
 * type, the main domain, which paths stay on the main domain, and how to ask for a reserve domain.
 */
public interface HostConfigProvider {

    void initHosts(Map<String, HostInfo> apiHostInfos, Set<String> staticHosts);

    List<String> getPreConnectDomains();

    int getDomainFunction(String urlPathLabel);

    boolean isExemptPath(int urlPathFunction, String urlPath);

    void requestReserveDomain(String sld, JsonCallback<JSONObject> callback);

    String getTld();

    String getDomainName(int serverType);

    String getMainDomain();

    String getSignSecret();

    String getBrandName();
}
