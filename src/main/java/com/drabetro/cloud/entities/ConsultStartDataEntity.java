package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Settings of the consult section (consult start answer): layout style, whether a column page
 * is shown and first, the forced tab and content, floating button and the rating period. It is passed to the consult screens as a Serializable extra.
 */
public class ConsultStartDataEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private int style;
    private int is_column;
    private int column_first;
    private int float1;
    private int comment_time;
    private int force_id;
    private int force_type;
    private String column_url;
    private boolean is_force;
    /**
     * Set by the app: the statistics path of the screen.
     */
    private String pageSource;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getIs_column() {
        return is_column;
    }

    public void setIs_column(int is_column) {
        this.is_column = is_column;
    }

    public int getColumn_first() {
        return column_first;
    }

    public void setColumn_first(int column_first) {
        this.column_first = column_first;
    }

    public int getFloat1() {
        return float1;
    }

    public void setFloat1(int float1) {
        this.float1 = float1;
    }

    public int getComment_time() {
        return comment_time;
    }

    public void setComment_time(int comment_time) {
        this.comment_time = comment_time;
    }

    public int getForce_id() {
        return force_id;
    }

    public void setForce_id(int force_id) {
        this.force_id = force_id;
    }

    public int getForce_type() {
        return force_type;
    }

    public void setForce_type(int force_type) {
        this.force_type = force_type;
    }

    public String getColumn_url() {
        return column_url;
    }

    public void setColumn_url(String column_url) {
        this.column_url = column_url;
    }

    public boolean isIs_force() {
        return is_force;
    }

    public void setIs_force(boolean is_force) {
        this.is_force = is_force;
    }

    public String getPageSource() {
        return pageSource;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }
}
