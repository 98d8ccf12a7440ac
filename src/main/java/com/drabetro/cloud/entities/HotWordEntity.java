package com.drabetro.cloud.entities;

import java.util.List;

/**
 * The recommended search words.
 */
public class HotWordEntity {
    public List<String> data;
}
