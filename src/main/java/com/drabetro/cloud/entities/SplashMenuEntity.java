package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The menus of the start answer, kept apart for the home screens.
 */
public class SplashMenuEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<MenuEntity> menu;

    public SplashMenuEntity() {
    }

    public SplashMenuEntity(List<MenuEntity> menu) {
        this.menu = menu;
    }

    public List<MenuEntity> getMenu() {
        return menu;
    }

    public void setMenu(List<MenuEntity> menu) {
        this.menu = menu;
    }
}
