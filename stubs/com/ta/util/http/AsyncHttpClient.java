/* Replacement of ThinkAndroid's AsyncHttpClient (not served by any registry): real GET and POST
 * requests over HttpURLConnection on background threads (form or multipart bodies), with a
 * timeout and cancelling; the handler is called on the main looper. */
package com.ta.util.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AsyncHttpClient {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "AsyncHttpClient");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Request> requests = new ArrayList<Request>();
    private int timeout = 10000;

    /** Connect and read timeout, in milliseconds. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void get(String url, AsyncHttpResponseHandler handler) {
        get(url, null, handler);
    }

    public void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        String query = params == null ? "" : params.getParamString();
        if (!query.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        send("GET", url, null, handler);
    }

    public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        send("POST", url, params == null ? new RequestParams() : params, handler);
    }

    /** Cancels every request of this client that has not answered yet; they call no handler. */
    public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        // The context argument is ignored in this stub, which cancels every pending request of the
        // client, while the library's client cancels only the requests it tracks under that
        // context.
        synchronized (requests) {
            for (Request request : requests) {
                request.cancelled = true;
                request.future.cancel(mayInterruptIfRunning);
            }
            requests.clear();
        }
    }

    private void send(String method, String url, RequestParams params, AsyncHttpResponseHandler handler) {
        Request request = new Request();
        synchronized (requests) {
            request.future = EXECUTOR.submit(() -> {
                int status = 0;
                String body = null;
                Throwable error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(timeout);
                    connection.setRequestMethod(method);
                    if (params != null) {
                        writeBody(connection, params);
                    }
                    status = connection.getResponseCode();
                    InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    body = in == null ? "" : readAll(in);
                    connection.disconnect();
                    if (status < 200 || status >= 300) {
                        error = new IOException("HTTP " + status);
                    }
                } catch (IOException | RuntimeException e) {
                    error = e;
                }
                deliver(request, handler, body, error);
            });
            requests.add(request);
        }
    }

    private void deliver(Request request, AsyncHttpResponseHandler handler, String body, Throwable error) {
        mainHandler.post(() -> {
            synchronized (requests) {
                if (request.cancelled) {
                    return;
                }
                requests.remove(request);
            }
            if (error == null) {
                handler.sendSuccess(body);
            } else {
                handler.onFailure(error, body);
            }
        });
    }

    private static void writeBody(HttpURLConnection connection, RequestParams params) throws IOException {
        byte[] body;
        if (params.hasFiles()) {
            String boundary = "----AsyncHttpClient" + System.nanoTime();
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            body = params.getMultipartBody(boundary);
        } else {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            body = params.getParamString().getBytes("UTF-8");
        }
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(body.length);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static class Request {
        volatile boolean cancelled;
        Future<?> future;
    }
}
