/*
 * Holds one feedback entry and its reply as strings, plus a list of image strings, in a
 * Serializable bean. Dates are kept as strings, so sorting or formatting them is left to the
 * reader.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One feedback the member sent, with the reply it got (null while unanswered).
 */
public class MyFeedbackItemEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String content;
    private String createdDate;
    private String type_name;
    /**
     * Declared as ArrayList rather than List, so the stored list is always a serializable class,
     * and a caller of the setter must pass an ArrayList.
     */
    private ArrayList<String> images;
    private String email;
    private String mobile;
    /**
     * reply and replyDate are set separately; nothing here ties one to the other.
     */
    private String reply;
    private String replyDate;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getReplyDate() {
        return replyDate;
    }

    public void setReplyDate(String replyDate) {
        this.replyDate = replyDate;
    }
}
