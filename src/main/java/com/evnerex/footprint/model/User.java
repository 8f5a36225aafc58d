/*
 * Extends UserBean with a role, a coin balance, four counts and an album list, each exposed
 * through a getter and setter. The counts are kept as strings that start at "0", so callers must
 * parse them before comparing or adding.
 */
package com.evnerex.footprint.model;

import java.io.Serializable;
import java.util.ArrayList;

public class User extends UserBean implements Serializable
{
    /**
     * Fixed serialization version; changing it makes User objects serialized under the old value
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1497935616093492911L;

    /**
     * Defaults to 0 when never set.
     */
    private int role;
    private double coin = 0.0;
    private String fansCount = "0";
    private String followsCount = "0";
    private String likedCount = "0";
    private String groupCount = "0";

    /**
     * Null until setAlbums is called; getAlbums returns this same list instance, so changes made
     * by callers show up here.
     */
    private ArrayList<PostsAlbum> albums;

    public int getRole()
    {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getLikedCount() {
        return likedCount;
    }

    public void setLikedCount(String likedCount) {
        this.likedCount = likedCount;
    }

    public double getCoin() {
        return coin;
    }

    public void setCoin(double coin) {
        this.coin = coin;
    }

    public String getFansCount() {
        return fansCount;
    }

    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }

    public String getFollowsCount() {
        return followsCount;
    }

    public void setFollowsCount(String followsCount) {
        this.followsCount = followsCount;
    }

    /**
     * Static accessor that returns the constant above, not data from any instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public ArrayList<PostsAlbum> getAlbums() {
        return albums;
    }

    public void setAlbums(ArrayList<PostsAlbum> albums) {
        this.albums = albums;
    }

    public String getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(String groupCount) {
        this.groupCount = groupCount;
    }
}
