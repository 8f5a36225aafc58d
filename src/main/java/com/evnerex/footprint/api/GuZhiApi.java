/*
 * Thin wrapper that turns an endpoint path plus parameters into a request on one VolleyHttp
 * instance. It prefixes the main API base for most methods and the recharge base for postCharge.
 * Each request carries a tag, and cancel passes that tag on to VolleyHttp.cancel.
 */
package com.evnerex.footprint.api;

import android.content.Context;

import com.evnerex.footprint.GuZhiApplication;
import com.evnerex.footprint.http.VolleyHttp;
import com.evnerex.footprint.http.VolleyListener;
import com.evnerex.footprint.http.param.Params;

public class GuZhiApi {

    private VolleyHttp mVolleyHttp;
    private Context mContext;

    /**
     * The VolleyHttp is built from the given context, while mContext holds the application
     * instance.
     */
    public GuZhiApi(Context context) {
        mContext = GuZhiApplication.getInstance();
        mVolleyHttp = new VolleyHttp(context);
    }

    public void post(String tag, String methodName, Params params, VolleyListener volleyListener) {
        mVolleyHttp.post(tag, ApiConfig.BASE_URL + methodName, params, volleyListener);
    }

    public void put(String tag, String methodName, Params params, VolleyListener volleyListener) {
        mVolleyHttp.put(tag, ApiConfig.BASE_URL + methodName, params, volleyListener);
    }


    public void postCharge(String tag, String methodName, Params params, VolleyListener volleyListener) {
        mVolleyHttp.postCharge(tag, ApiConfig.CHARGE_BASE_URL + methodName, params, volleyListener);
    }
    /**
     * Uses VolleyHttp's charge request but against the main API base, not the recharge base.
     */
    public void postCharge1(String tag, String methodName, Params params, VolleyListener volleyListener) {
        mVolleyHttp.postCharge(tag, ApiConfig.BASE_URL + methodName, params, volleyListener);
    }
    /**
     * methodName is used as the full address, with no base added.
     */
    public void postByUrl(String tag, String methodName, Params params, VolleyListener volleyListener) {
        mVolleyHttp.post(tag, methodName, params, volleyListener);
    }


    public void postOnce(String tag, String methodName, Params params, VolleyListener volleyListener) {
        mVolleyHttp.post(tag, ApiConfig.BASE_URL + methodName, params, volleyListener);
    }

    /**
     * getUrl encodes params into the address before the GET. The overload below expects a path
     * whose query is already built.
     */
    public void get(String tag, String methodName, Params params, VolleyListener volleyListener) {
        String surl = mVolleyHttp.getUrl(ApiConfig.BASE_URL+methodName,params);
        mVolleyHttp.get(tag, surl, volleyListener);
    }

    public void get(String tag, String url, VolleyListener volleyListener) {
        mVolleyHttp.get(tag, ApiConfig.BASE_URL + url, volleyListener);
    }

    public void cancel(String tag) {
        mVolleyHttp.cancel(tag);
    }

}
