package com.drabetro.cloud.entities;

/**
 * EventBus events telling list screens that content was added.
 */
public enum ContentEditEnum {
    /**
     * A report was published; the report list reloads.
     */
    BROKE_ADD
}
