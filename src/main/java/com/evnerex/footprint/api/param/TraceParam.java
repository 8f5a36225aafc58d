/*
 * Builds the signed parameter map for location-related requests. getParams starts from
 * simpleParams(), adds latitude, longitude, gzno, userId, sex and two pairs of province and city
 * fields, each only when it is neither null nor "", and appends an MD5 over convertParam() as
 * "sign". All values are Strings passed through unchanged, so coordinates must be formatted by the
 * caller before they are set.
 */
package com.evnerex.footprint.api.param;

import android.text.TextUtils;

import com.evnerex.footprint.http.param.Params;
import com.evnerex.footprint.utils.util.CryptUtil;

import java.util.TreeMap;

public class TraceParam extends Params {
    private String lat;//纬度
    private String lon;//经度
    private String gzno;
    private String userId;
    private String sex;           //性别
    private String province;      //省
    private String city;          //市
    /**
     * locateProv and locateCity are sent under their own keys, separate from province and city,
     * and any combination of the four may be present.
     */
    private String locateProv;    //省
    private String locateCity;    //市

    @Override
    public TreeMap<String, String> getParams() {
        // params is reassigned on each call, so every call rebuilds the map from the current field
        // values.
        params = simpleParams();
        // The coordinates are checked one at a time, so a lat without a lon sends just "lat". Set
        // both to send a full position.
        if (lat != null && !TextUtils.isEmpty(lat)) {
            params.put("lat", lat);
        }
        if (lon != null && !TextUtils.isEmpty(lon)) {
            params.put("lon", lon);
        }
        if (gzno != null && !TextUtils.isEmpty(gzno)) {
            params.put("gzno", gzno);
        }
        if (userId != null && !TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }

        // A sex of "0" is still included; only null and "" are skipped.
        if (sex != null && !TextUtils.isEmpty(sex)) {
            params.put("sex", sex);
        }
        if (province != null && !TextUtils.isEmpty(province)) {
            params.put("province", province);
        }
        if (city != null && !TextUtils.isEmpty(city)) {
            params.put("city", city);
        }
        if (locateProv != null && !TextUtils.isEmpty(locateProv)) {
            params.put("locateProv", locateProv);
        }
        if (locateCity != null && !TextUtils.isEmpty(locateCity)) {
            params.put("locateCity", locateCity);
        }
        // The hash is taken after every location field has been added. For example, with only lat
        // and lon set, the signed map holds the simpleParams() entries plus lat and lon.
        params.put("sign", CryptUtil.md5(convertParam()));
        return params;
    }
    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getGzno() {
        return gzno;
    }

    public void setGzno(String gzno) {
        this.gzno = gzno;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLocateProv() {
        return locateProv;
    }

    public void setLocateProv(String locateProv) {
        this.locateProv = locateProv;
    }

    public String getLocateCity() {
        return locateCity;
    }

    public void setLocateCity(String locateCity) {
        this.locateCity = locateCity;
    }
}
