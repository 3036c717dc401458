/* Replacement of ThinkAndroid's JsonHttpResponseHandler (not served by any registry): parses the
 * body as a JSON object; a body that is not one ends in onFailure. */
package com.ta.util.http;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

    public void onSuccess(JSONObject response) {
    }

    @Override
    void sendSuccess(String content) {
        JSONObject response;
        try {
            // A body that is a JSON array ends in onFailure here, while the library's handler
            // passes it to onSuccess(JSONArray).
            response = new JSONObject(content);
        } catch (JSONException e) {
            onFailure(e, content);
            return;
        }
        onSuccess(response);
    }
}
