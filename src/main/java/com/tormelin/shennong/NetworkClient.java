/*
 * Sends one JSON body by POST and waits for the reply, so it must run off the main thread. A
 * ResponseData is returned for any HTTP status. A connection or stream failure throws IOException
 * instead. isOk needs a 2xx code and a body that SnNetworHelper accepts.
 */
package com.tormelin.shennong;

import com.tormelin.shennong.bean.ResponseData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The monitor's own HTTP client: one POST of a text body; ok = HTTP 2xx and body status 1. */
public final class NetworkClient {

    private static final NetworkClient INSTANCE = new NetworkClient();
    /**
     * The same limit applies to connecting and to each read, not to the whole request.
     */
    private static final int TIMEOUT_MS = 15000;

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    public ResponseData post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            ResponseData data = new ResponseData();
            data.code = connection.getResponseCode();
            // Codes of 400 and up have their body on the error stream, which can be null; result
            // is then null.
            InputStream in = data.code < 400 ? connection.getInputStream() : connection.getErrorStream();
            data.result = in == null ? null : read(in);
            // For example, 200 with a rejected body, or 500 with any body, both give isOk false.
            data.isOk = data.code >= 200 && data.code < 300 && SnNetworHelper.INSTANCE.isResponseOk(data.result);
            return data;
        } finally {
            // Runs only after the body has been read into a String, so the result does not depend
            // on the connection.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        // The stream is closed whatever happens while reading.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
