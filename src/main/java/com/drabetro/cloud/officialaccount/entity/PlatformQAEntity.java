/*
 * Holds one question put to an account, with the asker, the answer and the pictures of each, for
 * display and for passing along as Serializable. Follow-ups nest as children of the same class, so
 * one record can head a tree. Three flags are derived rather than stored: isHasQuestionThumbs and
 * isHasAnswernThumbs come from the picture lists, and isHasAnswer comes from the answer text
 * unless a caller has set hasAnswer.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A question asked to an account, with its answer and follow-up questions. type "0" is
 * a personal account, is_verify "1" a verified one.
 */
public class PlatformQAEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String faqid;
    private String accountId;
    private String account_name;
    private String avatar;
    private String type;
    private String is_verify;
    private String memberId;
    private String nickname;
    private String memberAvatar;
    private String question;
    /**
     * May be null; isHasQuestionThumbs treats null and empty the same.
     */
    private ArrayList<String> question_thumbs;
    private String createdStr;
    private String answer;
    private ArrayList<String> answer_thumbs;
    private String answertimeStr;
    /**
     * A primitive int, so it reads 0 until set.
     */
    private int syscomments;
    /**
     * Follow-ups of this question as records of the same class; may be null when there are none.
     */
    private List<PlatformQAEntity> children;
    /**
     * Boxed so that null can mean "not set" and let isHasAnswer fall back to the answer text.
     * setHasAnswer takes a primitive, so once set it cannot be put back to null through this
     * class.
     */
    private Boolean hasAnswer;

    public String getFaqid() {
        return faqid;
    }

    public void setFaqid(String faqid) {
        this.faqid = faqid;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIs_verify() {
        return is_verify;
    }

    public void setIs_verify(String is_verify) {
        this.is_verify = is_verify;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public void setMemberAvatar(String memberAvatar) {
        this.memberAvatar = memberAvatar;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public ArrayList<String> getQuestion_thumbs() {
        return question_thumbs;
    }

    public void setQuestion_thumbs(ArrayList<String> question_thumbs) {
        this.question_thumbs = question_thumbs;
    }

    public String getCreatedStr() {
        return createdStr;
    }

    public void setCreatedStr(String createdStr) {
        this.createdStr = createdStr;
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

    public String getAnswertimeStr() {
        return answertimeStr;
    }

    public void setAnswertimeStr(String answertimeStr) {
        this.answertimeStr = answertimeStr;
    }

    public int getSyscomments() {
        return syscomments;
    }

    public void setSyscomments(int syscomments) {
        this.syscomments = syscomments;
    }

    public List<PlatformQAEntity> getChildren() {
        return children;
    }

    public void setChildren(List<PlatformQAEntity> children) {
        this.children = children;
    }

    /**
     * True once the question is answered, unless a caller has set it: the lists keep it
     * only for the member's own questions.
     */
    public boolean isHasAnswer() {
        // With hasAnswer unset: an answer of null or "" gives false, and "ok" gives true. With
        // hasAnswer set to false, an answer of "ok" still gives false.
        return hasAnswer != null ? hasAnswer : answer != null && answer.length() > 0;
    }

    public void setHasAnswer(boolean hasAnswer) {
        this.hasAnswer = hasAnswer;
    }

    /**
     * Null and empty lists both give false; one picture or more gives true.
     */
    public boolean isHasQuestionThumbs() {
        return question_thumbs != null && question_thumbs.size() > 0;
    }

    /**
     * Same test as isHasQuestionThumbs, applied to the answer's pictures.
     */
    public boolean isHasAnswernThumbs() {
        return answer_thumbs != null && answer_thumbs.size() > 0;
    }
}
