/*
 * A plain mutable bean for an image tied to a topic id, with getters and setters that store and
 * return values unchanged. ReplyImageInfo extends it with a reply id.
 */
package com.hyphenate.easeui.model;

public class TopicImageInfo
{
    /**
     * rowId is boxed and starts as null, while time is a primitive long and starts at 0.
     */
    private Integer rowId;
    private String topicId;
    private String path;
    private String name;
    /**
     * isOri and uploadstate are Strings, so their flags and states are compared as text, not as
     * booleans or numbers.
     */
    private String isOri;
    private String uploadstate;
    private long time;

    public Integer getRowId() {
        return rowId;
    }

    public void setRowId(Integer rowId) {
        this.rowId = rowId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsOri() {
        return isOri;
    }

    public void setIsOri(String isOri) {
        this.isOri = isOri;
    }

    public String getUploadstate() {
        return uploadstate;
    }

    public void setUploadstate(String uploadstate) {
        this.uploadstate = uploadstate;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
