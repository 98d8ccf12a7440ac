package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A file waiting to be uploaded with a report: its path, its kind (audio, image,
 * video) and its number among the files of that kind.
 */
public class UploadFileEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String path;
    private String type;
    private int index;

    public UploadFileEntity() {
    }

    public UploadFileEntity(String path, String type, int index) {
        this.path = path;
        this.type = type;
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
