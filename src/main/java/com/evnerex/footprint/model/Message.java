/*
 * Holds one class message: its title, text, class, images, audio, sender, read and like counts,
 * like flag, status and draft flag. Message and its nested Stat both implement Serializable.
 * equals and hashCode use the id alone. getMyImages falls back to parsing the comma-joined images
 * string when no list is stored.
 */
package com.evnerex.footprint.model;

import com.evnerex.footprint.bean.FPUser;

import java.io.Serializable;
import java.util.ArrayList;

public class Message implements Serializable
{
    private int id;
    private String title;
    private String content;
    private String className;
    /**
     * Starts at -1 rather than 0, so a message whose class was never set can be told apart from
     * class id 0.
     */
    private int classId = -1;
    private String classIds;// 草稿的班级 id，以 "," 连接
    private int messageType;
    private long createTime;
    private String images;
    /**
     * Stays null unless filled directly; getMyImages then builds the list from images instead.
     */
    private ArrayList<String> myImages;
    private String audio;
    private int audioLength;
    private FPUser sender;
    private Stat stat;
    private boolean liked;
    private int messageStatus;
    private boolean draft;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getClassIds() {
        return classIds;
    }

    public void setClassIds(String classIds) {
        this.classIds = classIds;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    /**
     * The image list, or the non-empty entries of the comma-joined {@code images} when no list
     * was given (drafts store "a.jpg,b.jpg,").
     */
    public ArrayList<String> getMyImages() {
        if (myImages != null) {
            return myImages;
        }
        // The derived list is rebuilt on each call and never stored, so changes a caller makes to
        // it are lost on the next call.
        ArrayList<String> list = new ArrayList<>();
        if (images != null) {
            // split already drops trailing empty pieces, and the trim check drops blank ones in
            // the middle. For example, "a.jpg, ,b.jpg," yields [a.jpg, b.jpg], and a null images
            // field yields an empty list.
            for (String image : images.split(",")) {
                if (!image.trim().isEmpty()) {
                    list.add(image.trim());
                }
            }
        }
        return list;
    }

    public String getAudio() {
        return audio;
    }

    public int getAudioLength() {
        return audioLength;
    }

    public FPUser getSender() {
        return sender;
    }

    public Stat getStat() {
        return stat;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public void setDraft(boolean draft) {
        this.draft = draft;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id is compared, so two messages with the same id but different content are
        // equal. All messages whose id is still 0 are also equal to each other.
        return o instanceof Message && ((Message) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, which keeps hashCode consistent with the id-only equals.
        return id;
    }

    /**
     * Holds per-message counters: read, total and like. Only like can be changed after the object
     * is built.
     */
    public static class Stat implements Serializable
    {
        private int read;
        private int total;
        private int like;

        public int getRead() {
            return read;
        }

        public int getTotal() {
            return total;
        }

        public int getLike() {
            return like;
        }

        public void setLike(int like) {
            this.like = like;
        }
    }
}
