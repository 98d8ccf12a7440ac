package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The personalised page: its menu holds the news sections, the slides and the
 * services. It is cached and handed to the service screens, so it is Serializable.
 */
public class PersonalEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private PersonalMenuEntity menu;

    public PersonalMenuEntity getMenu() {
        return menu;
    }

    public void setMenu(PersonalMenuEntity menu) {
        this.menu = menu;
    }
}
