/*
 * Describes one service entry as a Serializable bean of ids, name, two icon fields, source, a
 * local flag and a number, each set and read through its accessor.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class PersonalServiceItemEntity implements Serializable {
    private int id;
    private int menuid;
    private int recommend;
    private String name;
    private String ico;
    private String from;
    /**
     * Read through getLocal rather than an is-prefixed getter.
     */
    private boolean local;
    private int number;
    private String big_ico;

    public int getNumber() {
        return number;
    }

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIco() {
        return big_ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Boolean getter named with get, so code expecting isLocal will not find it.
     */
    public boolean getLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public String getBig_ico() {
        return big_ico;
    }

    public void setBig_ico(String big_ico) {
        this.big_ico = big_ico;
    }
}
