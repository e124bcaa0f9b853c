/*
 * Sends form-encoded or JSON POST bodies over HttpURLConnection and returns the status line and
 * body as an HttpResponse. The asynchronous entry points wrap the request in a RequestSender and
 * queue it on NetworkDispatcher, which later calls back into execute on a worker thread.
 * request(String, Map) calls execute directly and blocks. The singleton holds no per-request
 * fields, so calls from several threads share no state.
 */
package com.lanrato.riversdk.core.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.model.RequestEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP requests to the SDK's servers. sendRequest and request(Context, ...) POST the parameters
 * form-encoded on a background thread and hand the JSON reply to the callback on the main thread;
 * request(String, Map) does the same POST on the calling thread.
 */
public class HttpManager {

    /**
     * One value serves both the connect timeout and the read timeout, so a call can wait 15 s to
     * connect and then up to 15 s on each read.
     */
    private static final int TIMEOUT_MS = 15000;

    private static final HttpManager INSTANCE = new HttpManager();

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sends the request; with showLoading and a live activity as context, a loading dialog
     * covers the screen until the reply is handed on.
     */
    public void sendRequest(Context context, String url, RequestEntity entity, boolean showLoading,
                            JsonCallback<JSONObject> callback) {
        RequestSender sender = RequestSender.newInstance();
        sender.setUrl(url);
        sender.setRequestEntity(entity);
        sender.setCallback(callback);
        if (showLoading && context instanceof Activity
                && CommonUtils.isValidActivity((Activity) context)) {
            // Only built when the context is a still-valid activity; otherwise the request goes
            // out with no dialog to dismiss. The dialog is created and shown on the calling
            // thread, so this branch needs the UI thread. setCancelable(false) keeps the user from
            // dismissing it while the request runs.
            final ProgressDialog loading = new ProgressDialog(context);
            loading.setCancelable(false);
            loading.show();
            // RequestSender runs this on the main thread before the callback, so the dialog is
            // gone by the time the callback runs. The isShowing check skips a dialog that is no
            // longer shown.
            sender.setOnFinish(new Runnable() {
                @Override
                public void run() {
                    if (loading.isShowing()) {
                        loading.dismiss();
                    }
                }
            });
        }
        NetworkDispatcher.getInstance().enqueue(sender);
    }

    /**
     * Sends the request without a loading dialog.
     */
    public void request(Context context, String url, RequestEntity entity,
                        JsonCallback<JSONObject> callback) {
        sendRequest(context, url, entity, false, callback);
    }

    /**
     * POSTs the parameters form-encoded and waits for the reply.
     */
    public HttpResponse request(String url, Map<String, String> params) throws IOException {
        // A non-2xx status comes back inside the HttpResponse and is not thrown. Only a failure to
        // connect, send or read throws IOException.
        return execute(false, url, params);
    }

    /**
     * POSTs the parameters as one JSON object or form-encoded and waits for the reply.
     */
    HttpResponse execute(boolean jsonBody, String url, Map<String, String> params) throws IOException {
        // The body is encoded to bytes first so that its byte length, not its character count,
        // sets the fixed streaming length. For example, "é" in a JSON body counts as 2 bytes.
        byte[] body = (jsonBody ? jsonEncode(params) : formEncode(params)).getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Accept", "application/json");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", jsonBody
                    ? "application/json; charset=utf-8"
                    : "application/x-www-form-urlencoded; charset=utf-8");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                // Closed in finally so a failed write still releases the stream. The status is
                // read only after the whole body has been sent.
                out.close();
            }
            int code = connection.getResponseCode();
            // For 4xx and 5xx the body comes from the error stream, since getInputStream throws
            // for those codes. The error stream can be null, and readText turns that into an empty
            // body.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new HttpResponse(code, connection.getResponseMessage(), readText(in));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Entries with a null key or null value are left out: {a="x y", b=null} gives "a=x+y". Pairs
     * follow the map's iteration order, and a null or empty map gives an empty body.
     */
    private static String formEncode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return builder.toString();
    }

    private static String jsonEncode(Map<String, String> params) {
        JSONObject json = new JSONObject();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    // With org.json a null value removes the key, so such an entry is simply not
                    // sent.
                    json.put(entry.getKey(), entry.getValue());
                } catch (JSONException ignored) {
                    // a null key can't be sent
                }
            }
        }
        return json.toString();
    }

    /**
     * Reads to the end of the stream in 4 KB chunks and decodes as UTF-8, whatever charset the
     * server names. The stream is closed even if a read fails.
     */
    private static String readText(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int read;
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
