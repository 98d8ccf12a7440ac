/*
 * Records one exchange as plain bean properties with no logic; strings stay null and ints 0 when
 * unset.
 */
package com.drabetro.cloud.entities;

/**
 * One goods exchange in the member's integral-mall record.
 */
public class ExchangeRecordGood {
    private String goods_thumb;
    private String goods_name;
    /**
     * order_time is kept as raw text and never parsed here.
     */
    private String order_time;
    /**
     * state is a bare int whose codes are not defined in this class.
     */
    private int state;
    /**
     * islimit sits beside two integral amounts, limit_integral and consume_integral; the class
     * itself never picks one of them to show, so that choice lies with whoever reads it.
     */
    private int islimit;
    /**
     * Both integral amounts are text, so any sum or comparison needs parsing first.
     */
    private String limit_integral;
    private String consume_integral;

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIslimit() {
        return islimit;
    }

    public void setIslimit(int islimit) {
        this.islimit = islimit;
    }

    public String getLimit_integral() {
        return limit_integral;
    }

    public void setLimit_integral(String limit_integral) {
        this.limit_integral = limit_integral;
    }

    public String getConsume_integral() {
        return consume_integral;
    }

    public void setConsume_integral(String consume_integral) {
        this.consume_integral = consume_integral;
    }
}
