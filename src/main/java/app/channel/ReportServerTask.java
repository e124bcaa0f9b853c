/*
 * Runnable that parses a JSON string into an AggregationBean and reports seven role fields to the
 * SDK as a string Bundle. Those fields are server code, role id, name and level, VIP level,
 * diamonds and castle level.
 */
package app.channel;

import android.os.Bundle;

import com.lansaren.polymerizationsdk.bean.AggregationBean;

import app.util.JsonUtil;
import app.util.Logger;

public class ReportServerTask implements Runnable {
    public final AggregationSdk aggSdk;
    public final String json;

    public ReportServerTask(AggregationSdk aggSdk, String json) {
        this.aggSdk = aggSdk;
        this.json = json;
    }

    @Override
    public void run() {
        AggregationBean bean = JsonUtil.fromJson(json, AggregationBean.class);
        Bundle bundle = new Bundle();
        // Each getter's value is copied as is; a null getter result is stored as a null string
        // under its key.
        bundle.putString("serverCode", bean.getServerCode());
        bundle.putString("roleId", bean.getRoleId());
        bundle.putString("roleName", bean.getRoleName());
        bundle.putString("roleLevel", bean.getRoleLevel());
        bundle.putString("vipLevel", bean.getVipLevel());
        bundle.putString("diamonds", bean.getDiamonds());
        bundle.putString("castleLevel", bean.getCastleLevel());

        Logger.logDebug("AggregationSDKApi", "上报入服 =====" + bundle.toString());
        aggSdk.riverSdk.sqSDKReportServerCode(aggSdk.activity, bundle);
    }
}
