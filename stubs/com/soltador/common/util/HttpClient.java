/* Stand-in for the unavailable com.soltador.common library: a plain HTTP GET run on a background
 * thread (HttpURLConnection, 5 s timeouts) whose result is delivered on the main looper. */
package com.soltador.common.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {
    private static final int TIMEOUT_MS = 5000;

    public interface OnComplete {
        /**
         * @param data         the response body on a 2xx answer; null on any failure
         * @param responseCode the HTTP status code as text, or the error text when no answer came
         */
        void onComplete(String data, String responseCode);
    }

    /** Starts a GET of {@code url}; {@code callback} (may be null) is called once on the main looper. */
    public void execute(final String url, final OnComplete callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String data = null;
                String code;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    int status = connection.getResponseCode();
                    code = String.valueOf(status);
                    if (status >= 200 && status < 300) {
                        data = readAll(connection.getInputStream());
                    }
                } catch (Exception e) {
                    code = e.toString();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                deliver(callback, data, code);
            }
        }, "HttpClient");
        thread.setDaemon(true);
        thread.start();
    }

    private static void deliver(final OnComplete callback, final String data, final String code) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(data, code);
            }
        });
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
