package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A section of the "read me" column and, as the answer for one section, a page of its
 * videos. type "circle" shows it as a scrolling strip; status "enable" with a link
 * makes "more" open the link.
 */
public class ReadmeNewsItemEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String type;
    private String part_name;
    private String menu_id;
    private String content_id;
    private String status;
    private String link;
    private List<NewItem> lists;
    private boolean nextpage;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPart_name() {
        return part_name;
    }

    public void setPart_name(String part_name) {
        this.part_name = part_name;
    }

    public String getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
