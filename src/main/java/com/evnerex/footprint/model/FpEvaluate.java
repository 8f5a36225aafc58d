/*
 * Holds one evaluation entry: the author's name and avatar, its label, text, subject, creation
 * time, read flag and star count. Most fields have only a getter, and labelId has only a setter.
 * Stars are kept as a whole number even though the setter takes a double.
 */
package com.evnerex.footprint.model;

public class FpEvaluate
{
    private int id;
    private int labelId;
    private String name;
    private String labelName;
    private String content;
    private String avatar;
    private String subjectName;
    private long createTime;
    private boolean read;
    private int stars;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isRead() {
        return read;
    }

    public int getStars() {
        return stars;
    }

    /**
     * The cast truncates toward zero, so 4.9 is stored as 4 and 0.5 as 0.
     */
    public void setStars(double stars) {
        this.stars = (int) stars;
    }
}
