package com.drabetro.cloud.entities;

/**
 * The integral mall detail answer: the goods shown and the member's credits.
 */
public class GoodsDetailEntityData {
    private GoodsEntity goods_detail;
    private String credits;

    public GoodsEntity getGoods_detail() {
        return goods_detail;
    }

    public void setGoods_detail(GoodsEntity goods_detail) {
        this.goods_detail = goods_detail;
    }

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }
}
