/*
 * Holds a personal menu page made of news sections, slides and one service block, and flattens the
 * sections into a single row list for display. getPersonalNewItems builds that list once and
 * caches it in personalNewItems. Building it also inserts the service block into lists, so
 * getLists returns the changed list afterwards.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonalMenuEntity implements Serializable {
    private List<PersonalNewsList> lists;
    private PersonalSlideEntity slides;
    private PersonalServiceEntity service;
    private List<PersonalNewItem> personalNewItems;

    public List<PersonalNewItem> getPersonalNewItems() {
        // Builds only on the first call; later calls return the cached rows even if setLists or
        // setService changed the inputs since.
        if (null == personalNewItems) {
            // Puts the service block before the first section whose sort is greater, e.g. section
            // sorts 1, 3, 5 with service sort 2 insert it at index 1; if no section sorts higher,
            // it is not inserted here.
            for (int i = 0; null != lists && null != service && i < lists.size(); i++) {
                PersonalNewsList list = lists.get(i);
                if (null != list && list.getSort() > service.getSort()) {
                    PersonalNewsList serviceList = new PersonalNewsList();
                    serviceList.setServices(service);
                    lists.add(i, serviceList);
                    break;
                }
            }
            // With no sections at all, the service block becomes the only section.
            if (null == lists && null != service) {
                lists = new ArrayList<PersonalNewsList>();
                PersonalNewsList serviceList = new PersonalNewsList();
                serviceList.setServices(service);
                lists.add(0, serviceList);
            }
            personalNewItems = new ArrayList<PersonalNewItem>();
            // Each section yields one header row (its part name, or the service block for the
            // inserted entry), then one row per news item in its list.
            for (int i = 0; null != lists && i < lists.size(); i++) {
                PersonalNewsList newsList = lists.get(i);
                PersonalNewItem newItem = new PersonalNewItem();
                newItem.part_name = newsList.getPart_name();
                if (null == newsList.getServices()) {
                    personalNewItems.add(newItem);
                } else {
                    // A fresh item replaces the one holding the part name, so a service row
                    // carries the service and no part name.
                    newItem = new PersonalNewItem();
                    newItem.service = newsList.getServices();
                    personalNewItems.add(newItem);
                }
                List<NewItem> subList = newsList.getLists();
                for (int j = 0; null != subList && j < subList.size(); j++) {
                    newItem = new PersonalNewItem();
                    newItem.newItem = subList.get(j);
                    personalNewItems.add(newItem);
                }
            }
            return personalNewItems;
        } else {
            return personalNewItems;
        }

    }

    public List<PersonalNewsList> getLists() {
        return lists;
    }

    public void setLists(List<PersonalNewsList> lists) {
        this.lists = lists;
    }

    public PersonalSlideEntity getSlides() {
        return slides;
    }

    public void setSlides(PersonalSlideEntity slides) {
        this.slides = slides;
    }

    public PersonalServiceEntity getService() {
        return service;
    }

    public void setService(PersonalServiceEntity service) {
        this.service = service;
    }
}
