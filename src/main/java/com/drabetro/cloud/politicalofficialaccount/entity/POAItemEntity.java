/*
 * Holds one question put to an account: who asked it, the text and pictures, when it was created,
 * and a list of POAAnswerEntity answers. isHasQuestionThumbs is derived from the picture list.
 * isHasAnswer comes from the answers list unless a caller has set hasAnswer. The class is
 * Serializable so it can be passed between screens.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A question asked to a government account, with the answers it got.
 */
public class POAItemEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * An int here, so an unset id reads 0.
     */
    private int faqid;
    private String memberId;
    private String nickname;
    private String memberAvatar;
    private String question;
    private ArrayList<String> question_thumbs;
    private String createdStr;
    /**
     * Several answers may be attached to one question; the list may be null when none were set.
     */
    private List<POAAnswerEntity> answers;
    /**
     * Boxed so that null can mean "not set" and let isHasAnswer count answers instead. The setter
     * takes a primitive, so once set it cannot return to null through this class.
     */
    private Boolean hasAnswer;

    public int getFaqid() {
        return faqid;
    }

    public void setFaqid(int faqid) {
        this.faqid = faqid;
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

    public List<POAAnswerEntity> getAnswers() {
        return answers;
    }

    public void setAnswers(List<POAAnswerEntity> answers) {
        this.answers = answers;
    }

    /**
     * True once the question has answers, unless a caller has set it: the lists keep it
     * only for the member's own questions.
     */
    public boolean isHasAnswer() {
        // With hasAnswer unset: null or an empty list gives false, and one answer gives true. With
        // hasAnswer set to false, any number of answers still gives false.
        return hasAnswer != null ? hasAnswer : answers != null && answers.size() > 0;
    }

    public void setHasAnswer(boolean hasAnswer) {
        this.hasAnswer = hasAnswer;
    }

    /**
     * Null and empty lists both give false.
     */
    public boolean isHasQuestionThumbs() {
        return question_thumbs != null && question_thumbs.size() > 0;
    }
}
