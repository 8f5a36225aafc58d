/*
 * Holds one album image: its url, its original url and its size. oriUrl starts as an empty string
 * rather than null, and only url can be set.
 */
package com.evnerex.footprint.model;

import java.io.Serializable;

public class PostsAlbum implements Serializable
{
    private String url;
    private String oriUrl = "";
    private long size;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOriUrl() {
        return oriUrl;
    }

    public long getSize() {
        return size;
    }
}
