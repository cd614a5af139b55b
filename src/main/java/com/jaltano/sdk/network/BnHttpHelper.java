/*
 * Sends form-encoded POSTs on a new thread per call and returns results on the main thread. doPost
 * runs post, twice at most when retry is set, parses the envelope, converts data with Gson to the
 * type argument of the callback's subclass, and passes the result to deliver, which calls
 * onSuccess or onError through the main-looper Handler. A network or parse failure always ends in
 * onError with status -1 and a fixed message, while a parsed envelope always ends in onSuccess
 * whatever its status.
 */
package com.jaltano.sdk.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltano.sdk.statistics.BnLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 表单POST请求：在子线程发送，返回 {"status": int, "msg": str, "data": {...}}，data用Gson转成回调的泛型类型。
 * 设置了系统属性 bn.api.host（如 http://127.0.0.1:18080）时，请求发往该地址（协议、主机、端口）。
 */
public class BnHttpHelper {
    public static final String API_HOST = "https://api.channel-service.example";

    private final int timeoutSeconds;
    private final boolean retry;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BnHttpHelper(Builder builder) {
        this.timeoutSeconds = builder.timeoutSeconds;
        this.retry = builder.retry;
    }

    public static class Builder {
        private int timeoutSeconds = 10;
        private boolean retry = false;

        /**
         * @param seconds 连接与读取超时（秒）
         * @param retry   网络失败时是否再试一次
         */
        public Builder setRequestTime(int seconds, boolean retry) {
            this.timeoutSeconds = seconds;
            this.retry = retry;
            return this;
        }

        public BnHttpHelper build() {
            return new BnHttpHelper(this);
        }
    }

    public <T> void doPost(final String url, final HashMap<String, Object> params, final HttpCallBack<T> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Exception error = null;
                // With retry the loop runs at most twice and stops once a body is read; for
                // example a timeout followed by a good reply delivers the reply, and only the last
                // exception is kept for the log.
                for (int i = 0; i < (retry ? 2 : 1) && body == null; i++) {
                    try {
                        body = post(url, params);
                    } catch (Exception e) {
                        error = e;
                    }
                }
                if (body == null) {
                    BnLog.easyErrorLog("BnHttpHelper", "request fail: " + url + "  " + error);
                    deliver(callBack, null, -1, "网络连接失败，请稍后重试", false);
                    return;
                }
                try {
                    JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                    // A missing status becomes -1 yet still goes to onSuccess, so callers must
                    // read status rather than rely on which callback was called.
                    int status = json.has("status") ? json.get("status").getAsInt() : -1;
                    String msg = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : "";
                    JsonElement data = json.get("data");
                    T response = null;
                    // Missing or null data leaves response null, so onSuccess can see status 1
                    // with a null response.
                    if (data != null && !data.isJsonNull()) {
                        // A Gson type mismatch throws here and is reported by the catch below as a
                        // parse failure.
                        response = new Gson().fromJson(data, dataType(callBack));
                    }
                    deliver(callBack, response, status, msg, true);
                } catch (Exception e) {
                    BnLog.easyErrorLog("BnHttpHelper", "parse response fail: " + url + "  " + e);
                    deliver(callBack, null, -1, "数据解析失败", false);
                }
            }
        }).start();
    }

    private <T> void deliver(final HttpCallBack<T> callBack, final T response, final int status, final String msg, final boolean success) {
        // Posting to the main Looper makes every callback run on the UI thread, in the order the
        // results are posted.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callBack.onSuccess(response, status, msg);
                } else {
                    callBack.onError(response, status, msg);
                }
            }
        });
    }

    /**
     * Encodes every entry as UTF-8 in the map's iteration order, with null values as empty
     * strings; for example {a: null, b: "x y"} gives a=&b=x+y.
     */
    private String post(String url, HashMap<String, Object> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target(url)).openConnection();
        try {
            connection.setConnectTimeout(timeoutSeconds * 1000);
            connection.setReadTimeout(timeoutSeconds * 1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws for HTTP error statuses, so a 4xx or 5xx reply counts as a
            // network failure and may be retried.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] bytes = new byte[4096];
                for (int n; (n = in.read(bytes)) > 0; ) {
                    buffer.write(bytes, 0, n);
                }
                return buffer.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * 按 bn.api.host 替换请求地址的协议、主机与端口
     */
    static String target(String url) throws Exception {
        String host = System.getProperty("bn.api.host");
        if (host == null || host.length() == 0) return url;
        URL original = new URL(url);
        URL replace = new URL(host);
        // Only protocol, host and port come from the property; getFile keeps the original path and
        // query, and a property with no port gives -1, which the URL constructor treats as the
        // protocol's default.
        return new URL(replace.getProtocol(), replace.getHost(), replace.getPort(), original.getFile()).toString();
    }

    private static Type dataType(HttpCallBack<?> callBack) {
        // new HttpCallBack<InitEntity>() {} yields InitEntity here; a callback class without a
        // parameterized superclass gets its data as a JsonObject.
        Type type = callBack.getClass().getGenericSuperclass();
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : JsonObject.class;
    }
}
