/*
 * Callbacks that VolleyHttp fires per tag: one before queueing, then one on success or failure.
 */
package com.evnerex.footprint.http;

import com.android.volley.VolleyError;

public interface VolleyListener {

    void onStart(String tag);

    void onSuccess(String response, String tag);

    void onFaile(VolleyError error, String tag);

}
