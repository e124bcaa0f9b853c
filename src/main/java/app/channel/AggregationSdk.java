/*
 * Holds the state that the channel tasks and callbacks share: the RiverSDKApi singleton, the
 * Activity passed to every SDK call, the helper that receives results, and values that callbacks
 * fill in. handleLoginResult turns the login map from the auto and Facebook logins into one
 * helper.onLogin call. setHelper must run before results arrive, or login results are only logged.
 */
package app.channel;

import android.app.Activity;
import android.util.Log;

import com.lansaren.bridge.aggregation_sanqi.SDKAggregationHelper;
import com.lansaren.polymerizationsdk.bean.ProductDescribeBean;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.login.model.UserType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.Logger;

/**
 * River SDK state shared by the channel tasks and callbacks.
 */
public class AggregationSdk {

    public RiverSDKApi riverSdk;
    public Activity activity;
    public SDKAggregationHelper helper;

    public String fcmToken;
    /**
     * Starts empty; AdChannelCallback overwrites it with the received campaign or "nature".
     */
    public String campaign = "";
    public boolean adChannelRequested = false;
    public boolean adChannelDone = false;
    /**
     * ProductDetailsCallback appends to this list and hands the whole list to its response.
     */
    public List<ProductDescribeBean> products = new ArrayList<>();

    public AggregationSdk(Activity activity) {
        this.activity = activity;
        this.riverSdk = RiverSDKApi.getInstance();
    }

    public void setHelper(SDKAggregationHelper helper) {
        this.helper = helper;
    }

    public void handleLoginResult(int resultCode, Map<String, String> data) {
        // Missing keys give null, so userId, sign, timeStamp and area are replaced by "" before
        // they reach the helper.
        UserType userType = UserType.toUserType(data.get("userType"));
        String uid = data.get("userId");
        String sign = data.get("sign");
        String msg = data.get("msg");
        String timeStamp = data.get("timeStamp");
        String isFbBind = data.get("is_fb_bind");
        String area = data.get("area");

        Logger.logDebug("AggregationSDKApi", "onResult: statusCode =" + resultCode + "  userId =" + uid + "userType = " + userType + " sign = " + sign + " message = " + msg + " isFbBind = " + isFbBind + ", area=" + area);

        SDKAggregationHelper helper = this.helper;
        if (helper == null) {
            Log.d("AggregationSDKApi", "onResult: helper  回调监听为空");
            return;
        }

        // Both branches use the same mapping: 11 for FACEBOOK_TYPE, 10 for ANYNOMOUS_TYPE, 0 for
        // anything else, so the initial 10 is always replaced.
        int type = 10;
        if (1 == resultCode) {
            if (userType == UserType.FACEBOOK_TYPE) {
                type = 11;
            } else if (userType == UserType.ANYNOMOUS_TYPE) {
                type = 10;
            } else {
                type = 0;
            }
            // Success reports 0 as its first argument, along with the login data and a fixed
            // success message.
            helper.onLogin(0, resultCode, type, uid == null ? "" : uid, sign == null ? "" : sign, timeStamp == null ? "" : timeStamp, "登录成功", area == null ? "" : area);
        } else {
            if (userType == UserType.FACEBOOK_TYPE) {
                type = 11;
            } else if (userType == UserType.ANYNOMOUS_TYPE) {
                type = 10;
            } else {
                type = 0;
            }
            // Failure reports 1, blanks uid and sign, and passes the SDK's msg, or "" if it is
            // missing.
            helper.onLogin(1, resultCode, type, "", "", timeStamp == null ? "" : timeStamp, msg == null ? "" : msg, area == null ? "" : area);
        }
    }
}
