/*
 * Builds the parameter map for post-related requests from up to twenty-nine optional String
 * fields. getParams starts from simpleParams(), puts each field that is neither null nor "" under
 * its own key, and appends an MD5 over convertParam() as "sign". Callers set only the fields a
 * given request needs; unset fields produce no key. Most keys match their field names, but
 * paramsValue is sent under "params". A field set once stays on the instance, so a reused object
 * keeps sending it until it is set back to null or "".
 */
package com.evnerex.footprint.api.param;

import android.text.TextUtils;

import com.evnerex.footprint.http.param.Params;
import com.evnerex.footprint.utils.util.CryptUtil;

import java.util.TreeMap;

public class PostsParam extends Params {

    /**
     * Every field is a String, ids, paging, coordinates and amounts alike, so callers format
     * numbers before setting them. The literal "0" is kept, because only null and "" are skipped.
     */
    private String userId;
    private String page;
    private String pageSize;
    private String maxId;
    private String themeId;
    private String v;
    private String content;
    /**
     * Named paramsValue rather than params, since params is already the inherited map that
     * getParams fills. Its key on the wire is still "params".
     */
    private String paramsValue;
    private String channelId;
    private String postsId;
    private String order;
    private String isOwner;
    private String black;
    private String hasAlbum;
    private String replyId;
    private String gold;
    private String lon;
    private String lat;
    private String location;
    private String showLoc;
    private String redId;
    private String redNum;
    private String albumId;
    private String seqs;
    private String id;
    private String postUserId;
    private String state;
    private String toUserId;
    private String source;
    @Override
    public TreeMap<String, String> getParams() {
        // params is reassigned on every call, so the map returned earlier is not updated by later
        // setter calls until getParams runs again.
        params = simpleParams();
        // The puts are not in declaration order, but TreeMap sorts keys by String comparison, so
        // insertion order never affects the map. For example, "black" sorts before "id" whichever
        // is put first.
        if (black != null && !TextUtils.isEmpty(black)) {
            params.put("black", black);
        }
        if (toUserId != null && !TextUtils.isEmpty(toUserId)) {
            params.put("toUserId", toUserId);
        }
        if (id != null && !TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        if (userId != null && !TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        if (maxId != null && !TextUtils.isEmpty(maxId)) {
            params.put("maxId", maxId);
        }
        if (page != null && !TextUtils.isEmpty(page)) {
            params.put("page", page);
        }
        if (pageSize != null && !TextUtils.isEmpty(pageSize)) {
            params.put("pageSize", pageSize);
        }

        // v is put only when set, like every other field here.
        if (v != null && !TextUtils.isEmpty(v)) {
            params.put("v", v);
        }
        if (themeId != null && !TextUtils.isEmpty(themeId)) {
            params.put("themeId", themeId);
        }
        if (content != null && !TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        if (albumId != null && !TextUtils.isEmpty(albumId)) {
            params.put("albumId", albumId);
        }
        if (seqs != null && !TextUtils.isEmpty(seqs)) {
            params.put("seqs", seqs);
        }
        // This is the single key that differs from its field name. Setting paramsValue to "abc"
        // yields the entry params=abc.
        if (paramsValue != null && !TextUtils.isEmpty(paramsValue)) {
            params.put("params", paramsValue);
        }
        if (channelId != null && !TextUtils.isEmpty(channelId)) {
            params.put("channelId", channelId);
        }
        if (postsId != null && !TextUtils.isEmpty(postsId)) {
            params.put("postsId", postsId);
        }
        if (order != null && !TextUtils.isEmpty(order)) {
            params.put("order", order);
        }
        if (isOwner != null && !TextUtils.isEmpty(isOwner)) {
            params.put("isOwner", isOwner);
        }
        if (hasAlbum != null && !TextUtils.isEmpty(hasAlbum)) {
            params.put("hasAlbum", hasAlbum);
        }

        if (replyId != null && !TextUtils.isEmpty(replyId)) {
            params.put("replyId", replyId);
        }
        if (gold != null && !TextUtils.isEmpty(gold)) {
            params.put("gold", gold);
        }
        // lat and lon are checked separately, so setting only one of them sends only that one.
        // Callers that need a position set both.
        if (lat != null && !TextUtils.isEmpty(lat)) {
            params.put("lat", lat);
        }
        if (lon != null && !TextUtils.isEmpty(lon)) {
            params.put("lon", lon);
        }
        if (location != null && !TextUtils.isEmpty(location)) {
            params.put("location", location);
        }
        if (showLoc != null && !TextUtils.isEmpty(showLoc)) {
            params.put("showLoc", showLoc);
        }
        if (redId != null && !TextUtils.isEmpty(redId)) {
            params.put("redId", redId);
        }
        if (redNum != null && !TextUtils.isEmpty(redNum)) {
            params.put("redNum", redNum);
        }
        // postUserId, toUserId and userId are independent keys, and each is included only when its
        // own field is non-empty.
        if (postUserId != null && !TextUtils.isEmpty(postUserId)) {
            params.put("postUserId", postUserId);
        }
        if (state != null && !TextUtils.isEmpty(state)) {
            params.put("state", state);
        }
        if (source != null && !TextUtils.isEmpty(source)) {
            params.put("source", source);
        }


        // Computed after all twenty-nine checks, so the hash is taken once every set field is in
        // params. The "sign" entry is then added to the same map that is returned.
        params.put("sign", CryptUtil.md5(convertParam()));
        return params;

    }
    public String getBlack() {
        return black;
    }

    public void setBlack(String black) {
        this.black = black;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }



    public String getMaxId() {
        return maxId;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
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

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the value that getParams sends under the "params" key.
     */
    public String getParamsValue() {
        return paramsValue;
    }

    /**
     * Setting this to null or "" removes the "params" key from the next getParams result.
     */
    public void setParamsValue(String paramsValue) {
        this.paramsValue = paramsValue;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getPostsId() {
        return postsId;
    }

    public void setPostsId(String postsId) {
        this.postsId = postsId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(String isOwner) {
        this.isOwner = isOwner;
    }

    public String getHasAlbum() {
        return hasAlbum;
    }

    public void setHasAlbum(String hasAlbum) {
        this.hasAlbum = hasAlbum;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLocation() {
        return location;
    }

    public String getShowLoc() {
        return showLoc;
    }

    public void setShowLoc(String showLoc) {
        this.showLoc = showLoc;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getRedId() {
        return redId;
    }

    public void setRedId(String redId) {
        this.redId = redId;
    }

    public String getRedNum() {
        return redNum;
    }

    public void setRedNum(String redNum) {
        this.redNum = redNum;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getSeqs() {
        return seqs;
    }

    public void setSeqs(String seqs) {
        this.seqs = seqs;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPostUserId() {
        return postUserId;
    }

    public void setPostUserId(String postUserId) {
        this.postUserId = postUserId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
