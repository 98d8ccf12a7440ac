package com.drabetro.cloud.entities;

/**
 * The slides at the top of the personalised page (PersonalMenuEntity.slides): the same list of
 * news items as any slide block, so the page's slide view shows it as it is.
 */
public class PersonalSlideEntity extends SlideNewsEntity {
    private static final long serialVersionUID = 1L;
}
