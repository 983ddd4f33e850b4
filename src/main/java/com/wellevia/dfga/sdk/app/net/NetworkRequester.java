/*
 * Sends form-encoded POST requests to the collector and reports each outcome through a
 * NetworkCallback. request queues the work on one worker thread, so requests run one after another
 * in call order. post builds the body, checks the status and reads the reply. Any IOException or
 * RuntimeException from post goes to onFailure; otherwise onSuccess gets the reply body.
 */
package com.wellevia.dfga.sdk.app.net;

import android.content.Context;

import com.wellevia.dfga.sdk.app.common.NetworkCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts a form to the collector on a background thread, one request at a time.
 */
public final class NetworkRequester {

    /**
     * One thread means at most one connection is open at a time and submission order is kept;
     * nothing here shuts the executor down, so it lives as long as the process.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private NetworkRequester() {}

    /**
     * The callback runs on the background thread: onSuccess with the body of a 2xx answer, else
     * onFailure.
     */
    public static void request(Context context, final String url, final Map<String, String> params,
            final NetworkCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    body = post(url, params);
                } catch (IOException | RuntimeException e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess(body);
            }
        });
    }

    private static String post(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is sent as an empty string, and pairs follow the map's iteration order,
            // so {a="x y", b=null} becomes a=x+y&b=.
            String value = entry.getValue() == null ? "" : entry.getValue();
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Integer division keeps only the hundreds digit: 204 gives 2 and passes, while 304 or
            // 500 give 3 or 5 and throw, which ends in onFailure.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                in.transferTo(buffer);
                return buffer.toString("UTF-8");
            }
        } finally {
            // disconnect runs on every path, including the thrown status error.
            connection.disconnect();
        }
    }
}
