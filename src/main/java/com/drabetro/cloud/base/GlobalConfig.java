/*
 * Holds a single public, mutable static base URL string.
 */
package com.drabetro.cloud.base;

public class GlobalConfig {
    public static String URL_CDN_DETAIL = "http://cdn.m.api.example/v2/";
}
