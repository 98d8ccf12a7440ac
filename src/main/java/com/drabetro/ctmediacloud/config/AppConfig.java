/*
 * Keeps two cache timestamps per site in preferences through XmlUtils, for the start data and for
 * the app. Each key is a fixed prefix joined to the site id, so every site keeps its own values.
 * The getters return "0" when nothing has been saved yet.
 */
package com.drabetro.ctmediacloud.config;

import android.content.Context;

import com.drabetro.ctmediacloud.util.XmlUtils;

/**
 * 缓存时间存放
 */
public class AppConfig {

	/**
	 * app缓存时间
	 */
	public final static String SHARE_CACHETIME = "app_cachetime";
	/**
	 * start缓存时间
	 */
	public final static String START_CACHETIME = "start_cachetime";

	/**
	 * Reads from the same key that saveStartCacheTime writes, so a read for a site sees the last
	 * time saved for that site.
	 */
	public static String getStartCachetime(Context context, String siteid) {
		return XmlUtils.getInstance(context).getKeyStringValue(
				getStartCacheTimeKey(siteid), "0");
	}

	public static void saveStartCacheTime(Context context, String siteid,
			String time) {
		XmlUtils.getInstance(context)
				.saveKey(getStartCacheTimeKey(siteid), time);
	}

	public static String getShareCachetime(Context context, String siteid) {
		return XmlUtils.getInstance(context).getKeyStringValue(
				getShareCacheTimeKey(siteid), "0");
	}

	public static void saveShareCacheTime(Context context, String siteid,
			String time) {
		XmlUtils.getInstance(context)
				.saveKey(getShareCacheTimeKey(siteid), time);
	}

	/**
	 * For site id "12" this gives "start_cachetime_12"; a null site id gives
	 * "start_cachetime_null" through string joining.
	 */
	public static String getStartCacheTimeKey(String siteid) {
		return START_CACHETIME + "_" + siteid;
	}

	public static String getShareCacheTimeKey(String siteid) {
		return SHARE_CACHETIME + "_" + siteid;
	}
}
