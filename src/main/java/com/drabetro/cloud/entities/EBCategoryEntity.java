package com.drabetro.cloud.entities;

import java.util.List;

/**
 * EventBus event from the channel editor: Type 0 add entity, 1 remove entity, 2 replace the tabs
 * with lists, 3 select position.
 */
public class EBCategoryEntity {
    public int Type;
    public int position;
    public List<MenuChildEntity> lists;
    public MenuChildEntity entity;

    public EBCategoryEntity(int type, int position, List<MenuChildEntity> lists, MenuChildEntity entity) {
        this.Type = type;
        this.position = position;
        this.lists = lists;
        this.entity = entity;
    }

    public MenuChildEntity getEntity() {
        return entity;
    }
}
