/*
 * Holds the URL, body format, parameters and callback of one POST, and send runs it through
 * HttpManager.execute on a NetworkDispatcher worker. Any failure becomes an error message. A
 * failure to connect, send or read also tells ServerUrlProvider the host is unreachable. The
 * outcome is posted to the main thread, together with the optional onFinish hook that HttpManager
 * uses for its loading dialog.
 */
package com.lanrato.riversdk.core.net;

import android.content.Context;

import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.net.server.url.ServerUrlProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * One request to send through NetworkDispatcher. The reply body, a JSON object, goes to the
 * callback's callbackSuccess on the main thread; a request that gets no 2xx JSON reply goes to
 * callbackError.
 */
public class RequestSender {

    /** Parameters as an application/x-www-form-urlencoded body. */
    public static final int DATA_TYPE_FORM = 1;
    /** Parameters as one JSON object body (application/json). */
    public static final int DATA_TYPE_JSON = 4;

    private String url;

    /**
     * Any value other than DATA_TYPE_JSON sends a form body.
     */
    private int dataType = DATA_TYPE_FORM;

    private RequestEntity requestEntity = new RequestEntity();

    private JsonCallback<JSONObject> callback;

    private Runnable onFinish;

    public static RequestSender newInstance() {
        return new RequestSender();
    }

    /**
     * A request needs no context: it is sent and answered without one.
     */
    public void setContext(Context context) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Every request is a POST (method 1, the only one the SDK sets).
     */
    public void setRequestMethod(int requestMethod) {
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setRequestEntity(RequestEntity requestEntity) {
        // A null entity becomes an empty one, so send always has a parameter map to encode.
        this.requestEntity = requestEntity == null ? new RequestEntity() : requestEntity;
    }

    public void setCallback(JsonCallback<JSONObject> callback) {
        this.callback = callback;
    }

    void setOnFinish(Runnable onFinish) {
        this.onFinish = onFinish;
    }

    /**
     * Sends the request on the calling thread (never the main thread) and posts the result.
     */
    void send() {
        String error = null;
        JSONObject result = null;
        try {
            HttpResponse response = HttpManager.getInstance().execute(
                    dataType == DATA_TYPE_JSON, url, requestEntity);
            // Checked before parsing, so an error page's body is never read as a reply. For
            // example, a 503 with message "Busy" gives "HTTP 503 Busy".
            if (!response.isSuccess()) {
                error = "HTTP " + response.getCode() + " " + response.getMessage();
            } else {
                try {
                    result = new JSONObject(response.getBody());
                } catch (JSONException e) {
                    error = "bad reply: " + e.getMessage();
                }
            }
        } catch (IOException e) {
            error = String.valueOf(e);
            // Only I/O failures count against the host. A non-2xx status or an unparseable body
            // does not ask for a reserve domain.
            ServerUrlProvider.getInstance().onHostUnreachable(url);
        } catch (RuntimeException e) {
            // Runtime failures are caught too, so every send ends in exactly one callback and no
            // exception escapes into the worker thread.
            error = String.valueOf(e);
        }
        final String errorMsg = error;
        final JSONObject reply = result;
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // onFinish runs before the callback and even when there is no callback, so the
                // loading dialog is always dismissed.
                if (onFinish != null) {
                    onFinish.run();
                }
                if (callback == null) {
                    return;
                }
                if (errorMsg != null) {
                    callback.callbackError(errorMsg);
                } else {
                    callback.callbackSuccess(reply);
                }
            }
        });
    }
}
