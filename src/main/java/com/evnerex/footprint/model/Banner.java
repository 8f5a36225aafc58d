/*
 * One advert banner. AdvertImagePagerAdapter loads getImage() into a page and hands the whole
 * Banner to the tap listener.
 */
package com.evnerex.footprint.model;

public class Banner
{
    private String id;
    private String title;
    private String protocol;
    private String image;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getImage() {
        return image;
    }
}
