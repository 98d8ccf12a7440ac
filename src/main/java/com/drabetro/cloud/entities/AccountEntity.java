/*
 * Plain data holder for a member's profile: each field is stored and returned through its own
 * getter and setter with no checks or conversion, so null or empty strings pass through unchanged.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The signed-in member as the CMS returns it on login and registration. It is kept in the
 * preferences as JSON (AccountUtils) and handed between the account screens as a Serializable extra.
 */
public class AccountEntity implements Serializable {
    /**
     * Fixed at 1 so that Java serialization still reads objects written before a compatible field
     * change; changing it makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * memberid is a String, so ids compare as text: "7" and "07" are not equal.
     */
    private String memberid;
    private String mobile;
    private String email;
    private String nickname;
    private String thumb;
    private String gender;
    /**
     * The birth date is held as three separate strings with no range check, so a month of "13" is
     * stored as given.
     */
    private String year;
    private String month;
    private String day;
    /**
     * province, city, area and address are four independent strings; nothing here keeps them
     * consistent with each other.
     */
    private String province;
    private String city;
    private String area;
    private String address;
    /**
     * 1 when the member's real-name certification has passed.
     */
    private int cert_state;
    private String cert_html;

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * A new object returns 0 here until setCert_state runs, which by the field's rule reads as not
     * certified.
     */
    public int getCert_state() {
        return cert_state;
    }

    public void setCert_state(int cert_state) {
        this.cert_state = cert_state;
    }

    public String getCert_html() {
        return cert_html;
    }

    public void setCert_html(String cert_html) {
        this.cert_html = cert_html;
    }
}
