/* Replacement of ThinkAndroid's AsyncHttpResponseHandler (not served by any registry): receives
 * the body of a finished request as text, on the main looper. */
package com.ta.util.http;

/**
 * There is no onStart or onFinish here, unlike the library's handler, which calls them around each
 * request.
 */
public class AsyncHttpResponseHandler {

    public void onSuccess(String content) {
    }

    public void onFailure(Throwable error, String content) {
    }

    /** Called by AsyncHttpClient with a 2xx answer's body. */
    void sendSuccess(String content) {
        onSuccess(content);
    }
}
