/*
 * Keeps a local list of child users and reconciles it with a fresh list by sending server
 * requests. setChildrens seeds both a list and an id-keyed map. handleChild then compares incoming
 * children against that map and starts update, add or delete calls through UserApi. Local state
 * changes only in the success callbacks, so a failed request leaves the stored list and map as
 * they were.
 */
package com.evnerex.footprint.mamager;

import com.android.volley.VolleyError;
import com.evnerex.footprint.GuZhiApplication;
import com.evnerex.footprint.api.UserApi;
import com.evnerex.footprint.api.param.UserParam;
import com.evnerex.footprint.http.VolleyListener;
import com.evnerex.footprint.model.FFUser;
import com.evnerex.footprint.model.result.UserData3;
import com.evnerex.footprint.utils.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ChildManger {

    private static ChildManger instance;
    /**
     * Must be set through setChildrens before any request succeeds, since every success callback
     * edits this list.
     */
    private ArrayList<FFUser> childrens;
    /**
     * Index of the same users by id. handleChild compares against this map, not the list.
     */
    private HashMap<String, FFUser> map = new HashMap<>();

    private ChildManger() {
    }

    public synchronized static ChildManger getInstance() {
        if (instance == null) {
            instance = new ChildManger();
        }
        return instance;
    }

    public ArrayList<FFUser> getChildrens() {
        return childrens;
    }

    /**
     * Adds each child to the map without clearing it first, so ids from an earlier call stay
     * indexed. A null list throws on iteration.
     */
    public void setChildrens(ArrayList<FFUser> childrens) {
        this.childrens = childrens;
        for (FFUser child : childrens) {
            map.put(child.getId(), child);
        }
    }

    /**
     * Example: stored ids {1,2} and incoming {2,3} give an update for 2, an add for 3 and a delete
     * for 1. Requests are only started here, so the map read below does not yet reflect any of
     * them.
     */
    public void handleChild(ArrayList<FFUser> myChildrens) {
        // 新增
        for (FFUser child : myChildrens) {
            if (map.containsKey(child.getId())) {
                // 更新
                updateChild(child);
            } else {
                addChild(child);
            }
        }

        // 删除
        HashMap<String, FFUser> userMap = new HashMap<>();
        for (FFUser user : myChildrens) {
            userMap.put(user.getId(), user);
        }
        for (String id : map.keySet()) {
            if (!userMap.containsKey(id)) {
                FFUser child = map.get(id);
                deleteChild(child);
            }
        }
    }

    private void updateChild(final FFUser child) {
        UserParam param = new UserParam();
        param.setChildId(child.getId());
        param.setName(child.getName());
        // Birthday is sent as its string form, built by concatenation.
        param.setBirthday("" + child.getBirthday());
        param.setGender(child.getGender());
        param.setToken(GuZhiApplication.getInstance().getToken());
        new UserApi(GuZhiApplication.getInstance()).parentStudentUpdate(param, new VolleyListener() {
            @Override
            public void onStart(String tag) {
            }

            @Override
            public void onSuccess(String response, String tag) {
                // Swaps the stored object for the submitted one in both collections. The list
                // entry moves to the end.
                FFUser user = map.get(child.getId());
                childrens.remove(user);
                map.remove(child.getId());
                map.put(child.getId(), child);
                childrens.add(child);
            }

            @Override
            public void onFaile(VolleyError volleyError, String tag) {
            }
        });
    }

    private void addChild(final FFUser child) {
        UserParam param = new UserParam();
        param.setName(child.getName());
        param.setGender(child.getGender());
        param.setBirthday("" + child.getBirthday());
        param.setToken(GuZhiApplication.getInstance().getToken());
        new UserApi(GuZhiApplication.getInstance()).parentStudentAdd(param, new VolleyListener() {
            @Override
            public void onStart(String tag) {
            }

            @Override
            public void onSuccess(final String response, String tag) {
                // No child id is sent. The stored id comes from the user parsed out of the
                // response, not from the submitted child.
                UserData3 data = JsonUtil.getMode(response, UserData3.class);
                FFUser user = data.getData();
                map.put(user.getId(), user);
                childrens.add(user);
            }

            @Override
            public void onFaile(VolleyError volleyError, String tag) {
            }
        });
    }

    private void deleteChild(final FFUser child) {
        UserParam param = new UserParam();
        // Only the id and the token are sent for a delete.
        param.setId(child.getId());
        param.setToken(GuZhiApplication.getInstance().getToken());
        new UserApi(GuZhiApplication.getInstance()).parentStudentDel(param, new VolleyListener() {
            @Override
            public void onStart(String tag) {
            }

            @Override
            public void onSuccess(String response, String tag) {
                // The child is dropped from both collections only after the request succeeds.
                map.remove(child.getId());
                childrens.remove(child);
            }

            @Override
            public void onFaile(VolleyError volleyError, String tag) {
            }
        });
    }
}
