/*
 * Holds one answer to a question, with the answering account's name and avatar, the answer text,
 * its pictures and its creation string. POAItemEntity keeps a list of these. isHasAnswernThumbs is
 * derived from the picture list rather than stored.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An answer of a government department to a question.
 */
public class POAAnswerEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A primitive int, so it reads 0 until set.
     */
    private int faq_id;
    private int answer_account_id;
    private String accountName;
    private String avatar;
    private String answer;
    /**
     * May be null; isHasAnswernThumbs treats null and empty the same.
     */
    private ArrayList<String> answer_thumbs;
    private String createdStr;

    public int getFaq_id() {
        return faq_id;
    }

    public void setFaq_id(int faq_id) {
        this.faq_id = faq_id;
    }

    public int getAnswer_account_id() {
        return answer_account_id;
    }

    public void setAnswer_account_id(int answer_account_id) {
        this.answer_account_id = answer_account_id;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public ArrayList<String> getAnswer_thumbs() {
        return answer_thumbs;
    }

    public void setAnswer_thumbs(ArrayList<String> answer_thumbs) {
        this.answer_thumbs = answer_thumbs;
    }

    public String getCreatedStr() {
        return createdStr;
    }

    public void setCreatedStr(String createdStr) {
        this.createdStr = createdStr;
    }

    /**
     * Null or empty gives false; one picture or more gives true.
     */
    public boolean isHasAnswernThumbs() {
        return answer_thumbs != null && answer_thumbs.size() > 0;
    }
}
