/*
 * Callback for APIs requests, receiving the parsed JSON reply or null when the request fails.
 */
package com.TalvoDor.Flipkad.httpconnection;

import org.json.JSONObject;

public interface OnResult {
    public void onResult(JSONObject jsonObject);
}
