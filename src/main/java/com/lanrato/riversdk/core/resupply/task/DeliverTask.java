/*
 * Runs one resupply delivery. PurchaseHandler builds base parameters from the stored order info
 * and store purchase. Extra params set through putParam are laid over them, and HttpManager posts
 * the result to the URL chosen by the purchase's platform. The outcome is a ResupplyResult: code 1
 * with the parsed JSON body, 20060 for missing inputs, or 10001 for an HTTP, I/O or JSON failure.
 */
package com.lanrato.riversdk.core.resupply.task;

import android.os.Build;
import android.text.TextUtils;

import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.net.HttpManager;
import com.lanrato.riversdk.core.net.HttpResponse;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.resupply.callback.ResupplyCallback;
import com.lanrato.riversdk.core.resupply.model.ResupplyInfo;
import com.lanrato.riversdk.core.resupply.model.ResupplyResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliverTask implements ResupplyTaskRunner {
    /**
     * Identity key: when StringUtils.isNotEmpty rejects it, equals returns false for every
     * argument, the task itself included.
     */
    protected String tag;
    /**
     * Counts attempts that passed the input checks in execute; early returns leave it unchanged.
     */
    protected int resupplyTime = 0;
    protected boolean needRetry = true;
    protected ResupplyInfo resupplyInfo;
    protected ResupplyCallback<JSONObject> resupplyCallback;

    /**
     * Kept between calls, so putParam with an existing key replaces the earlier value for later
     * requests.
     */
    protected Map<String, String> params;

    public DeliverTask(String tag, ResupplyInfo resupplyInfo) {
        this.tag = tag;
        this.resupplyInfo = resupplyInfo;
        this.params = new HashMap<>();
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public ResupplyCallback<JSONObject> getResupplyCallback() {
        return resupplyCallback;
    }

    public ResupplyInfo getResupplyInfo() {
        return resupplyInfo;
    }

    public int getResupplyTime() {
        return resupplyTime;
    }

    public boolean isNeedRetry() {
        return needRetry;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DeliverTask)) {
            return super.equals(obj);
        }
        DeliverTask resupplyTask = (DeliverTask) obj;
        return StringUtils.isNotEmpty(tag) && tag.equals(resupplyTask.tag);
    }

    @Override
    public int hashCode() {
        // Objects.hash(tag) equals 31 + tag.hashCode() for a non-null tag, so the branches give
        // different numbers, yet each agrees with equals.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.hash(this.tag);
        } else {
            return this.tag.hashCode();
        }
    }

    @Override
    public String toString() {
        return "DeliverTask{" +
                "tag='" + tag + '\'' +
                ", resupplyTime=" + resupplyTime +
                ", resupplyInfo=" + resupplyInfo +
                ", needRetry=" + needRetry +
                '}';
    }

    public void setResupplyCallback(ResupplyCallback<JSONObject> resupplyCallback) {
        this.resupplyCallback = resupplyCallback;
    }

    public void disableRetry() {
        needRetry = false;
    }

    @Override
    public ResupplyResult execute(PurchaseHandler purchaseHandler) {
        if (purchaseHandler == null) {
            return new ResupplyResult(20060, "UNKNOWN ERROR");
        }
        if (resupplyInfo == null
                || resupplyInfo.getStorePurchaseData() == null
                || resupplyInfo.getOrderInfo() == null) {
            return new ResupplyResult(20060, "Empty parameters");
        }
        resupplyTime++;
        Map<String, String> initParams = purchaseHandler.buildResupplyParams(resupplyInfo.getOrderInfo(), resupplyInfo.getStorePurchaseData());
        if (params != null
                && params.size() > 0) {
            // Extra params are applied last, so on a key clash the putParam value replaces the
            // handler's.
            initParams.putAll(params);
        }
        return request(purchaseHandler.getResupplyUrl(resupplyInfo.getStorePurchaseData().getPlatform()), initParams);
    }

    private ResupplyResult request(String serverUrl, Map<String, String> params) {
        ResupplyResult result;
        if (TextUtils.isEmpty(serverUrl) || params == null) {
            result = new ResupplyResult(20060, "Empty parameters");
            return result;
        }
        try {
            HttpResponse httpResponse = HttpManager.getInstance().request(serverUrl, params);
            if (httpResponse.isSuccess()) {
                String response = httpResponse.getBody();
                result = new ResupplyResult(1, "SUCCESS");
                JSONObject jsonObject = new JSONObject(response);
                result.setData(jsonObject);
            } else {
                // Body and message are joined, e.g. body "denied" and message "Forbidden" give
                // "denied:Forbidden".
                result = new ResupplyResult(10001, httpResponse.getBody() + ":" + httpResponse.getMessage());
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = new ResupplyResult(10001, e.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            result = new ResupplyResult(10001, e.toString());
        }
        return result;
    }
}
