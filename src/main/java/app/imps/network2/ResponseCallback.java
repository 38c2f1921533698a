/*
 * Receives the JSONObject that an ApiRequestTask produces; the task calls it on the UI thread once
 * the request finishes.
 */
package app.imps.network2;

import org.json.JSONObject;

public interface ResponseCallback {
     void onResponse(JSONObject response);
}
