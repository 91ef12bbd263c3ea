// Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), which no registry serves here: it sends
// the request with java.net.HttpURLConnection on a thread of its own and calls back on the main
// thread, onSuccess for a 2xx answer and onFailure for any other status or a failed connection.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns nothing here, unlike xUtils 2, whose send returns an HttpHandler through which the
     * request can be cancelled.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // HttpURLConnection follows the JVM's http.proxyHost and http.proxyPort
                    // properties, which route requests to a local server. xUtils 2 sends through
                    // Apache's DefaultHttpClient, which does not read them.
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method.name());
                    if (params != null) {
                        byte[] body = params.toFormString().getBytes("UTF-8");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(body);
                        out.close();
                    }
                    int status = conn.getResponseCode();
                    if (status / 100 != 2) {
                        conn.disconnect();
                        fail(callBack, new HttpException(status + " " + conn.getResponseMessage()));
                        return;
                    }
                    @SuppressWarnings("unchecked")
                    final T result = (T) read(conn.getInputStream());
                    conn.disconnect();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<T>(result));
                        }
                    });
                } catch (IOException e) {
                    fail(callBack, new HttpException(e.toString()));
                }
            }
        }).start();
    }

    private static void fail(final RequestCallBack<?> callBack, final HttpException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
