/*
 * Thin wrapper over VolleyHttp that prefixes relative paths with a configured base URL and
 * forwards the tag, params and listener unchanged. The tag given to each request is the same
 * handle cancel(tag) later passes to VolleyHttp.
 */
package com.evnerex.footprint.api.param;

import android.content.Context;

import com.evnerex.footprint.GuZhiApplication;
import com.evnerex.footprint.api.ApiConfig;
import com.evnerex.footprint.http.VolleyHttp;
import com.evnerex.footprint.http.VolleyListener;
import com.evnerex.footprint.http.param.Params;

public class PFApi {
    private VolleyHttp mVolleyHttp;
    private Context mContext;

    /**
     * mContext is taken from the application singleton, while the VolleyHttp instance is built
     * with the context argument.
     */
    public PFApi(Context context) {
        mContext = GuZhiApplication.getInstance();
        mVolleyHttp = new VolleyHttp(context);
    }

    public void post(String tag, String url, Params params, VolleyListener listener) {
        mVolleyHttp.post(tag, ApiConfig.BASE_URL + url, params, listener);
    }
    /**
     * postCharge targets CHARGE_BASE_URL. postCharge1 calls the same VolleyHttp.postCharge but on
     * BASE_URL.
     */
    public void postCharge(String tag, String url, Params params, VolleyListener listener) {
        mVolleyHttp.postCharge(tag, ApiConfig.CHARGE_BASE_URL + url, params, listener);
    }
    public void postCharge1(String tag, String url, Params params, VolleyListener listener) {
        mVolleyHttp.postCharge(tag, ApiConfig.BASE_URL + url, params, listener);
    }

    /**
     * url is passed to VolleyHttp untouched, with no base prefix, so the caller supplies the whole
     * address.
     */
    public void postByUrl(String tag, String url, Params params, VolleyListener listener) {
        mVolleyHttp.post(tag, url, params, listener);
    }


    public void postOnce(String tag, String url, Params params,
                         VolleyListener listener) {
        mVolleyHttp.post(tag, ApiConfig.BASE_URL + url, params, listener);
    }

    public void get(String tag, String url, Params params, VolleyListener listener) {
        // Here params reach the request only through the string getUrl returns, because the
        // following get call takes no params.
        String surl = mVolleyHttp.getUrl(ApiConfig.BASE_URL + url, params);
        mVolleyHttp.get(tag, surl, listener);
    }

    public void get(String tag, String url, VolleyListener listener) {
        mVolleyHttp.get(tag, ApiConfig.BASE_URL + url, listener);
    }

    public void cancel(String tag) {
        mVolleyHttp.cancel(tag);
    }
}
