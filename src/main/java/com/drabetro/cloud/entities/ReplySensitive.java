/*
 * Carries the sensitive-content check result for one comment: the comment id, an integer
 * hasSensitive value and a version string, with plain accessors.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class ReplySensitive implements Serializable {
    private String comment_id;
    /**
     * Stored as an int rather than a boolean; reads 0 when never set.
     */
    private int hasSensitive;
    private String version;

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public int getHasSensitive() {
        return hasSensitive;
    }

    public void setHasSensitive(int hasSensitive) {
        this.hasSensitive = hasSensitive;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
