/*
 * Collects game request fields into the sorted parameter map and signs them. Callers set only the
 * fields one request needs. getParams copies each non-empty field under a key equal to its field
 * name, on top of simpleParams(), and finishes with the MD5 of convertParam() under "sign". The
 * params field is reassigned on every call, so calling again after changing a setter yields a new
 * map and signature.
 */
package com.evnerex.footprint.api.param;

import android.text.TextUtils;

import com.evnerex.footprint.http.param.Params;
import com.evnerex.footprint.utils.util.CryptUtil;

import java.util.TreeMap;

public class GameParam extends Params {

    /**
     * Every field is a String, numeric ones such as page, pageSize and score included, so callers
     * format the numbers themselves. A value of "0" is still sent; only null and "" are skipped.
     */
    private String userId;
    private String gameId;
    private String seqs;
    private String page;
    private String pageSize;
    private String score;   //分值
    private String pkUserId;//PK用户id
    private String key;

    @Override
    public TreeMap<String, String> getParams() {
        // The order of the puts below has no effect on the result. TreeMap orders keys by String
        // comparison, so with userId and gameId both set, gameId comes before userId.
        params = simpleParams();
        if (userId != null && !TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        if (seqs != null && !TextUtils.isEmpty(seqs)) {
            params.put("seqs", seqs);
        }
        if (gameId != null && !TextUtils.isEmpty(gameId)) {
            params.put("gameId", gameId);
        }
        if (page != null && !TextUtils.isEmpty(page)) {
            params.put("page", page);
        }
        if (pageSize != null && !TextUtils.isEmpty(pageSize)) {
            params.put("pageSize", pageSize);
        }
        if (score != null && !TextUtils.isEmpty(score)) {
            params.put("score", score);
        }
        if (pkUserId != null && !TextUtils.isEmpty(pkUserId)) {
            params.put("pkUserId", pkUserId);
        }
        if (key != null && !TextUtils.isEmpty(key)) {
            params.put("key", key);
        }
        // Signing comes after every optional field, so the hash is taken with all of them already
        // in params.
        params.put("sign", CryptUtil.md5(convertParam()));
        return params;
    }
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getSeqs() {
        return seqs;
    }

    public void setSeqs(String seqs) {
        this.seqs = seqs;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getPkUserId() {
        return pkUserId;
    }

    public void setPkUserId(String pkUserId) {
        this.pkUserId = pkUserId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
