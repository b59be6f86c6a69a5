/*
 * Minimal HTTP client over HttpURLConnection. Each call starts a new thread, sends the request,
 * and posts exactly one callback to the main thread: onResult with the body, or onError with a
 * NetCode that gives the reason.
 */
package com.alsavo.http;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Runs each request off the main thread and calls back on the main thread.
 */
public class DDHttp {

    public static void GET(String url, RequestCallBack<String> callBack) {
        request("GET", url, null, callBack);
    }

    public static void POST(String url, RequestCallBack<String> callBack) {
        request("POST", url, null, callBack);
    }

    public static void POST(String url, RequestParams params, RequestCallBack<String> callBack) {
        request("POST", url, params, callBack);
    }

    private static void request(final String method, final String url, final RequestParams params,
            final RequestCallBack<String> callBack) {
        // Bound to the main looper explicitly, so the callback runs on the main thread whichever
        // thread made the call.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {

            @Override
            public void run() {
                String body = null;
                String error;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method);
                    // Ten seconds each for connecting and for reading; a timeout surfaces as an
                    // IOException.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (params != null) {
                        conn.setDoOutput(true);
                        // Sent only when params exist, so GET and the plain POST carry no body.
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = conn.getOutputStream();
                        out.write(params.toString().getBytes(StandardCharsets.UTF_8));
                        out.close();
                    }
                    int status = conn.getResponseCode();
                    // Kept as the error text unless the status is 2xx, for example "HTTP 404".
                    error = "HTTP " + status;
                    // Integer division groups the status: 200 and 204 give 2, and 404 gives 4. A
                    // 2xx with an empty body yields "", which is not null, so it still counts as
                    // success.
                    if (status / 100 == 2) {
                        InputStream in = conn.getInputStream();
                        body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                        in.close();
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    // String.valueOf turns a null message into the text "null" rather than a null
                    // codeStr.
                    error = String.valueOf(e.getMessage());
                }
                final String result = body;
                final NetCode netCode = new NetCode(error);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // A non-null body is the only sign of success. The NetCode is built on
                        // both paths but used only on this one.
                        if (result != null) {
                            callBack.onResult(result);
                        } else {
                            callBack.onError(netCode);
                        }
                    }
                });
            }
        }).start();
    }
}
