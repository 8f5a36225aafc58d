package com.evnerex.footprint.http.param;

import java.util.Map;
import java.util.TreeMap;

/**
 * Request parameters. Subclasses rebuild params from simpleParams() in getParams(), put only
 * non-empty values, and sign the result.
 */
public abstract class Params {

    protected TreeMap<String, String> params;

    protected TreeMap<String, String> simpleParams() {
        return new TreeMap<>();
    }

    /**
     * The current params as "k1=v1&k2=v2", in key order.
     */
    protected String convertParam() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    public abstract TreeMap<String, String> getParams();
}
