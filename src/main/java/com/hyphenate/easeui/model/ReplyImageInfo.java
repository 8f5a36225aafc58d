package com.hyphenate.easeui.model;

/**
 * An image of a reply: a topic image row that also names its reply.
 */
public class ReplyImageInfo extends TopicImageInfo
{
    private String replyId;

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }
}
