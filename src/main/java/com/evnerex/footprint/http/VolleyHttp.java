/*
 * Sends string requests through the application-wide Volley queue and reports each one to a
 * VolleyListener under a tag the caller chooses. Every sending method takes the same steps. It
 * builds a StringRequest whose callbacks forward the body or error along with the tag, sets the
 * tag, records it in tags, calls onStart, and then enqueues the request. post and put send Params
 * as the form body with no extra headers, postCharge sends the same body with device, version and
 * user headers, and get sends only the URL. The recorded tags let cancel and cancelAll stop
 * requests started here.
 */
package com.evnerex.footprint.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evnerex.footprint.GuZhiApplication;
import com.evnerex.footprint.http.param.Params;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VolleyHttp {

    /**
     * Tags of requests enqueued by this instance, in order. A tag reused across calls appears once
     * per call.
     */
    private ArrayList<String> tags = new ArrayList<>();
    private Context context;

    private RequestQueue mRequestQueue;

    /**
     * The argument is not used. Both the context and the queue come from the application instance,
     * so every instance shares one queue.
     */
    public VolleyHttp(Context context) {
        this.context = GuZhiApplication.getInstance();
        mRequestQueue = GuZhiApplication.getInstance().mRequestQueue;
    }

    public void post(final String tag, String url, final Params params, final VolleyListener listener) {
        if (listener == null) {
            // Thrown before anything is logged, built or queued.
            throw new NullPointerException("must set a listener to this post");
        }
        // For logging only: the parameters travel in the request body, not in the URL.
        showUrl(url, params);

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("test", tag + "---" + response);
                listener.onSuccess(response, tag);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFaile(error, tag);
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this to build the form-encoded body of the request.
                return params.getParams();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The map is empty, so the request carries only Volley's default headers.
                Map<String, String> headers = new HashMap();
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                // Each attempt may wait up to 50,000 ms. The retry count and backoff keep Volley's
                // default constants.
                return new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            }
        };

        request.setTag(tag);
        tags.add(tag);
        // onStart returns before the request is queued, so it comes before that tag's onSuccess or
        // onFaile.
        listener.onStart(tag);
        mRequestQueue.add(request);

    }


    /**
     * Same steps as post, but with the PUT method. The body is again the form-encoded Params.
     */
    public void put(final String tag, String url, final Params params, final VolleyListener listener) {
        if (listener == null) {
            throw new NullPointerException("must set a listener to this post");
        }
        showUrl(url, params);

        StringRequest request = new StringRequest(Request.Method.PUT, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("test", tag + "---" + response);
                listener.onSuccess(response, tag);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFaile(error, tag);
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                return params.getParams();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap();
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                return new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            }
        };

        request.setTag(tag);
        tags.add(tag);
        listener.onStart(tag);
        mRequestQueue.add(request);

    }

    /**
     * Same as post, plus headers that carry the app version, OS release, device model, user id,
     * device agent and token.
     */
    public void postCharge(final String tag, String url, final Params params, final VolleyListener listener) {
        if (listener == null) {
            throw new NullPointerException("must set a listener to this post");
        }
        showUrl(url, params);

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("test", tag + "---" + response);
                listener.onSuccess(response, tag);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFaile(error, tag);
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                return params.getParams();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap();
                headers.put("Charset", "UTF-8");
                // Empty when the version name cannot be read; see getVersion.
                headers.put("gzVersion", getVersion(context));
                headers.put("device", "android " + Build.VERSION.RELEASE);
                headers.put("model", Build.MODEL);
                headers.put("userId", GuZhiApplication.getInstance().getUserId_2());
                headers.put("Device-Agent", GuZhiApplication.getInstance().getImei());
                headers.put("token", GuZhiApplication.getInstance().getToken());
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                return new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            }
        };

        request.setTag(tag);
        tags.add(tag);
        listener.onStart(tag);
        mRequestQueue.add(request);

    }

    /**
     * Sends no params or body, so any query must already be in url, for example one built by
     * getUrl.
     */
    public void get(final String tag, String url, final VolleyListener listener) {
        Log.d("url:", url);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("test", tag + "---" + response);
                listener.onSuccess(response, tag);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFaile(error, tag);
            }
        });
        request.setTag(tag);
        tags.add(tag);
        listener.onStart(tag);
        mRequestQueue.add(request);
    }


    /**
     * Only tags recorded by this instance are cancelled. Because the queue is shared, requests
     * with a tag not recorded here are left alone. cancelAll on the queue stops every request with
     * the tag, while remove drops only one entry from tags.
     */
    public void cancel(String tag) {
        if (tags.contains(tag)) {
            mRequestQueue.cancelAll(tag);
            tags.remove(tag);
        }
    }

    public void cancelAll() {
        // Cancels every queued request that carries any recorded tag. The tags list keeps its
        // entries.
        for (String tag : tags) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Logs the request as a query string for debugging. Example: url u with a=1 and b="x y" logs
     * u?a=1&b=x+y.
     */
    private void showUrl(String url, Params params) {
        StringBuilder sb = null;
        if (params != null) {
            sb = new StringBuilder(url + "?");
            for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                try {
                    sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"))
                            .append('&');
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Removes the trailing '&'. With empty params it removes the '?' instead, which leaves
            // just the URL.
            sb.deleteCharAt(sb.length() - 1);
        }
        if (sb != null) {
            Log.d("url:", sb.toString());
            Log.d("test:", sb.toString());
        }
    }

    /**
     * Builds the same query string as showUrl and returns it. Returns "" rather than url when
     * params is null.
     */
    public String getUrl(String url, Params params) {
        String strUrl = "";
        StringBuilder sb = null;
        if (params != null) {
            sb = new StringBuilder(url + "?");
            for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                try {
                    // Encoded before anything is appended, so a null value leaves out its whole pair.
                    String value = URLEncoder.encode(entry.getValue(), "UTF-8");
                    sb.append(entry.getKey()).append('=').append(value).append('&');
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // With empty params this removes the '?', so the result equals url.
            sb.deleteCharAt(sb.length() - 1);
            strUrl = sb.toString();
        }
        if (sb != null) {
            Log.d("url:", sb.toString());
        }
        return strUrl;
    }

    /**
     * Reads versionName from the package manager. Returns "" if the package is not found.
     */
    public String getVersion(Context context) {
        String version = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

}
