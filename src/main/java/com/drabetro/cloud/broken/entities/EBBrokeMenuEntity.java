package com.drabetro.cloud.broken.entities;

import java.util.List;

/**
 * EventBus event from the category popup: type 1 the order was edited (lists is the new order,
 * position the selected tab), type 2 a tab was picked at position.
 */
public class EBBrokeMenuEntity {
    public int type;
    public int position;
    public List<BrokeMenuEntity.BrokeMenuItem> lists;

    public EBBrokeMenuEntity(int type, int position, List<BrokeMenuEntity.BrokeMenuItem> lists) {
        this.type = type;
        this.position = position;
        this.lists = lists;
    }
}
