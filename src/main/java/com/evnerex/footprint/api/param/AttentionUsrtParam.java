/*
 * Builds the signed request map for a call that names a source user and a target user. getParams
 * starts from simpleParams(), adds each id only when it is non-empty, and then stores an MD5 over
 * convertParam() under "sign".
 */
package com.evnerex.footprint.api.param;

import android.text.TextUtils;

import com.evnerex.footprint.http.param.Params;
import com.evnerex.footprint.utils.util.CryptUtil;

import java.util.TreeMap;

public class AttentionUsrtParam extends Params {

    private String fromUserId;
    private String toUserId;


    @Override
    public TreeMap<String, String> getParams() {
        params = simpleParams();
        if (fromUserId != null && !TextUtils.isEmpty(fromUserId)) {
            params.put("fromUserId",fromUserId);
        }
        if (toUserId != null && !TextUtils.isEmpty(toUserId)) {
            params.put("toUserId",toUserId);
        }

        // The hash is taken only after both ids are in params. For example, with fromUserId "12"
        // and toUserId unset, only fromUserId joins the base entries before signing.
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
