/*
 * Carries one page of important news split into three day lists plus paging fields, all as plain
 * bean properties; the lists are returned as stored, not copied, and any of them may be null.
 */
package com.drabetro.cloud.entities;

import java.util.List;

/**
 * Important news grouped by day, the paging state and the number the member has not seen yet.
 */
public class ImportantNewsEntity {
    /**
     * today, yesterday and past are separate lists; nothing here merges them into one.
     */
    private List<ImportantNews> today;
    private List<ImportantNews> yesterday;
    private List<ImportantNews> past;
    /**
     * hasMore and page carry the paging state; they default to false and 0 when absent.
     */
    private boolean hasMore;
    private int page;
    /**
     * no_view_count is a plain int, 0 when unset.
     */
    private int no_view_count;

    public List<ImportantNews> getToday() {
        return today;
    }

    public void setToday(List<ImportantNews> today) {
        this.today = today;
    }

    public List<ImportantNews> getYesterday() {
        return yesterday;
    }

    public void setYesterday(List<ImportantNews> yesterday) {
        this.yesterday = yesterday;
    }

    public List<ImportantNews> getPast() {
        return past;
    }

    public void setPast(List<ImportantNews> past) {
        this.past = past;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getNo_view_count() {
        return no_view_count;
    }

    public void setNo_view_count(int no_view_count) {
        this.no_view_count = no_view_count;
    }
}
