/*
 * Two integer switches for the report section, kept as plain ints rather than booleans and
 * serializable so the object can be put in an Intent or Bundle.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;

/**
 * Report section settings: enable_comment 1 allows comments, is_show_pv 1 shows the read counts.
 */
public class NewsBrokeSettingItem implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * An unset value is 0, which reads as off under the rule that only 1 turns a setting on.
     */
    private int enable_comment;
    private int is_show_pv;

    public int getEnable_comment() {
        return enable_comment;
    }

    public void setEnable_comment(int enable_comment) {
        this.enable_comment = enable_comment;
    }

    public int getIs_show_pv() {
        return is_show_pv;
    }

    public void setIs_show_pv(int is_show_pv) {
        this.is_show_pv = is_show_pv;
    }
}
