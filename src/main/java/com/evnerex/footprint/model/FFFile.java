/*
 * A file entry pairing a key with its url, both readable only.
 */
package com.evnerex.footprint.model;

public class FFFile
{
    private String key;
    private String url;

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }
}
