/*
 * Holds one goods as plain bean properties with no logic; every amount, count and time is text, so
 * numbers must be parsed and times compared by the reader.
 */
package com.drabetro.cloud.entities;

/**
 * A goods of the integral mall; islimit 1 means a limited-time offer at limit_integral
 * (between now_time and off_time) instead of integral.
 */
public class GoodsEntity {
    private String goods_id;
    private String name;
    private String thumb_url;
    /**
     * integral and limit_integral are both kept; which applies depends on islimit, which this
     * class never reads itself.
     */
    private String integral;
    private String limit_integral;
    private String market_price;
    /**
     * inventory is text, so a stock check needs parsing; it is null when missing.
     */
    private String inventory;
    /**
     * rules and note are free text stored as given.
     */
    private String rules;
    private String note;
    /**
     * now_time and off_time bound the limited offer but are never parsed or compared here, so a
     * reader must check the current time against them.
     */
    private String now_time;
    private String off_time;
    /**
     * islimit defaults to 0 when unset, which is not 1, so an unset goods reads as a regular
     * offer. Example: islimit 1, integral "500" and limit_integral "300" give a price of 300
     * inside the window and 500 otherwise.
     */
    private int islimit;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getLimit_integral() {
        return limit_integral;
    }

    public void setLimit_integral(String limit_integral) {
        this.limit_integral = limit_integral;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNow_time() {
        return now_time;
    }

    public void setNow_time(String now_time) {
        this.now_time = now_time;
    }

    public String getOff_time() {
        return off_time;
    }

    public void setOff_time(String off_time) {
        this.off_time = off_time;
    }

    public int getIslimit() {
        return islimit;
    }

    public void setIslimit(int islimit) {
        this.islimit = islimit;
    }
}
