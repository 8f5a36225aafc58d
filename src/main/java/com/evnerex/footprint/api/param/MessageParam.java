/*
 * Gathers the optional fields for message calls into the sorted parameter map. getParams layers
 * each non-empty field over simpleParams() under a key named after the field, then signs the map.
 * All fields share one flat map, so one instance can serve any message call by setting only the
 * fields that call needs. Unlike the other param classes here, the signature is produced by
 * CryptUtil.sign from the map and a key, not by md5 over convertParam().
 */
package com.evnerex.footprint.api.param;

import android.text.TextUtils;

import com.evnerex.footprint.api.ApiConfig;
import com.evnerex.footprint.http.param.Params;
import com.evnerex.footprint.utils.util.CryptUtil;

import java.util.TreeMap;

/**
 * 消息请求的参数，签名使用 HTTP_KEY
 */
public class MessageParam extends Params {

    /**
     * All values are Strings and are sent as given. A field left null or set to "" produces no key
     * at all, rather than an empty one.
     */
    private String alias;// 别名
    private String target;
    private String gimid;
    private String imids;
    private String groupid;


    /**
     * page and pageSize are passed through as text, so a caller paging from the second page sets
     * "2" itself.
     */
    private String page; // 页数
    private String pageSize; // 每页记录数
    private String userId;

    /**
     * The sender and receiver are each identified twice, by user id and by imid. Each of the four
     * fields is included independently when set.
     */
    private String fromUserId;
    private String toUserId;
    private String fromUserImid;//发送消息的用户的imid
    private String toUserImid;//接收消息的用户的imid
    private String state;
    private String nick;//昵称
    private String username;
    private String isOwner;

    @Override
    public TreeMap<String, String> getParams() {
        // params is reassigned here, so entries put by an earlier call are not kept unless
        // simpleParams() supplies them again.
        params = simpleParams();
        // Each check below follows the same rule: null or "" is skipped. Because TreeMap sorts
        // keys, the order of these blocks does not change the final key order.
        if (alias != null && !TextUtils.isEmpty(alias)) {
            params.put("alias", alias);
        }
        if (target != null && !TextUtils.isEmpty(target)) {
            params.put("target", target);
        }
        if (gimid != null && !TextUtils.isEmpty(gimid)) {
            params.put("gimid", gimid);
        }
        if (imids != null && !TextUtils.isEmpty(imids)) {
            params.put("imids", imids);
        }
        if (groupid != null && !TextUtils.isEmpty(groupid)) {
            params.put("groupid", groupid);
        }
        if (page != null && !TextUtils.isEmpty(page)) {
            params.put("page", page);
        }
        if (pageSize != null && !TextUtils.isEmpty(pageSize)) {
            params.put("pageSize", pageSize);
        }
        if (userId != null && !TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        if (fromUserId != null && !TextUtils.isEmpty(fromUserId)) {
            params.put("fromUserId", fromUserId);
        }
        if (toUserId != null && !TextUtils.isEmpty(toUserId)) {
            params.put("toUserId", toUserId);
        }
        if (fromUserImid != null && !TextUtils.isEmpty(fromUserImid)) {
            params.put("fromUserImid", fromUserImid);
        }
        if (toUserImid != null && !TextUtils.isEmpty(toUserImid)) {
            params.put("toUserImid", toUserImid);
        }
        if (state != null && !TextUtils.isEmpty(state)) {
            params.put("state", state);
        }
        if (nick != null && !TextUtils.isEmpty(nick)) {
            params.put("nick", nick);
        }
        if (username != null && !TextUtils.isEmpty(username)) {
            params.put("username", username);
        }
        if (isOwner != null && !TextUtils.isEmpty(isOwner)) {
            params.put("isOwner", isOwner);
        }
        // The arguments are evaluated before put runs, so CryptUtil.sign receives the map without
        // a "sign" entry. For example, with only userId set, it sees the simpleParams() entries
        // plus userId. The returned value is then stored under "sign".
        params.put("sign", CryptUtil.sign(params, ApiConfig.HTTP_KEY));
        return params;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getGimid() {
        return gimid;
    }

    public void setGimid(String gimid) {
        this.gimid = gimid;
    }

    public String getImids() {
        return imids;
    }

    public void setImids(String imids) {
        this.imids = imids;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getFromUserImid() {
        return fromUserImid;
    }

    public void setFromUserImid(String fromUserImid) {
        this.fromUserImid = fromUserImid;
    }

    public String getToUserImid() {
        return toUserImid;
    }

    public void setToUserImid(String toUserImid) {
        this.toUserImid = toUserImid;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(String isOwner) {
        this.isOwner = isOwner;
    }
}
