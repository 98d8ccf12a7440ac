package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * One row of the personalised list: a section header (part_name), the service block
 * (service) or a news item (newItem); PersonalMenuEntity builds them.
 */
public class PersonalNewItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public String part_name;
    public PersonalServiceEntity service;
    public NewItem newItem;
}
