package com.drabetro.cloud.entities;

import java.util.List;

/**
 * The member's invitation record: the number of accepted invitations and one page of them.
 */
public class InviteCodeEntity {
    private int count;
    private List<InviteCodeItem> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<InviteCodeItem> getList() {
        return list;
    }

    public void setList(List<InviteCodeItem> list) {
        this.list = list;
    }
}
