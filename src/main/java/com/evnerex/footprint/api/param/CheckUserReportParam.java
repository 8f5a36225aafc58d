/*
 * Same flow as the other user-pair params: getParams fills the TreeMap from simpleParams() with
 * fromUserId and toUserId, skips any that are null or empty, and appends an MD5 sign.
 */
package com.evnerex.footprint.api.param;

import android.text.TextUtils;

import com.evnerex.footprint.http.param.Params;
import com.evnerex.footprint.utils.util.CryptUtil;

import java.util.TreeMap;

public class CheckUserReportParam extends Params {

    private String fromUserId;
    private String toUserId;


    @Override
    public TreeMap<String, String> getParams() {
        params = simpleParams();
        // TextUtils.isEmpty is true for null as well as "", so an id set to "" is dropped just
        // like one never set.
        if (fromUserId != null && !TextUtils.isEmpty(fromUserId)) {
            params.put("fromUserId",fromUserId);
        }
        if (toUserId != null && !TextUtils.isEmpty(toUserId)) {
            params.put("toUserId",toUserId);
        }

        // Put last, so the hash is taken once every id is already in params.
        params.put("sign", CryptUtil.md5(convertParam()));
        return params;

    }


    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

}
