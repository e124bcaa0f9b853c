/*
 * Uploads an already-encrypted datum string to the offline upload endpoint and reports the outcome
 * through a LoginCallback. The request carries the game identifiers from the game config, the
 * device's Android ID, a timestamp, and a signature digest built from those values plus the
 * configured secret key. The request is queued on NetworkDispatcher, so report returns at once and
 * the caller's callback fires later from the JsonCallback. Transport errors and server-side
 * failures each reach the caller as onError calls, but with different codes.
 */
package com.lanrato.riversdk.global.datastore.upload;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.callback.LoginCallback;
import com.lanrato.riversdk.core.datastore.DatumReporter;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.net.NetworkDispatcher;
import com.lanrato.riversdk.core.net.RequestSender;
import com.lanrato.riversdk.core.net.server.url.ServerUrlProvider;

import org.json.JSONObject;

public class OfflineDatumUploader implements DatumReporter {

    public static final String TAG = "GlobalDatastoreUtils";

    @Override
    public void report(Context context,
                  final String encryptDatum,
                  final LoginCallback<String> callback) {

        // Only the payload length is logged, not its content. A null encryptDatum throws here
        // before any request is built.
        LogHelper.w(TAG, "reportOfflineDatum encryptDatum:" + encryptDatum.length());

        String timeStamp = CommonUtils.getTimeStamp();
        String gameCode = SdkContext.getInstance().getGameConfig().getStringData("GAMECODE");
        String gameId = SdkContext.getInstance().getGameConfig().getStringData("PRODUCTID");
        String androidId = SdkContext.getInstance().getAndroidId();

        // The signature concatenates gameId, androidId, timeStamp and the secret key in exactly
        // that order, with no separators. The server must rebuild the same string, so the order
        // and the timestamp sent below have to match what is signed here.
        String sign = EncryptUtils.digest(gameId
                + androidId
                + timeStamp
                + SdkContext.getInstance().getGameConfig().getStringData("SECRETKEY"));
        Bundle requstParams = new Bundle();
        requstParams.putString("gameId", gameId);
        requstParams.putString("gameCode", gameCode);
        requstParams.putString("data", encryptDatum);
        requstParams.putString("androidid", androidId);
        requstParams.putString("timeStamp", timeStamp);
        requstParams.putString("sign", sign);

        String offlineUrl = ServerUrlProvider.getInstance().getUrl(11,
                "offline/upload");
        RequestSender sender = RequestSender.newInstance();
        RequestEntity requestEntity = RequestEntity.obtain(requstParams);

        sender.setContext(context);
        sender.setUrl(offlineUrl);
        sender.setDataType(RequestSender.DATA_TYPE_JSON);
        sender.setRequestEntity(requestEntity);
        // Transport failures are always reported with code 10001, while a received response is
        // judged by its "result" field.
        sender.setCallback(new JsonCallback<JSONObject>() {
                    @Override
                    public void callbackError(String errorMsg) {
                        LogHelper.e(TAG, "reportOfflineDatum error :" + errorMsg);

                        callback.onError(10001, errorMsg);
                    }

                    @Override
                    public void callbackSuccess(JSONObject result) {
                        LogHelper.w(TAG, "reportOfflineDatum callbackSuccess result:"
                                + StringUtils.toJsonString(result));
                        // When the result is null, neither onSuccess nor onError is called, so the
                        // caller gets no reply in that case.
                        if (result != null) {
                            int resultCode = result.optInt("result");
                            String msg = result.optString("msg");
                            // Only result == 1 counts as success. optInt returns 0 for a missing
                            // or non-numeric field, so that case lands in the error branch with
                            // code 0. For example, {"result":0,"msg":"x"} gives onError(0, "x").
                            if (resultCode == 1) {
                                callback.onSuccess(1, msg);//成功啦
                            } else {
                                // 失败了~
                                callback.onError(0, msg);
                            }
                        }
                    }
                });
        // 异步请求
        NetworkDispatcher.getInstance().enqueue(sender, 3000L);
    }
}
