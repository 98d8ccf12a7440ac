/*
 * Reads and writes app settings through XmlUtils under fixed string keys. Each getter supplies a
 * default for when its key is absent, and each setter stores under the key its getter reads. Every
 * call fetches the XmlUtils instance for the given context.
 */
package com.drabetro.cloud.base;

import android.content.Context;

import com.cmstopcloud.librarys.utils.XmlUtils;

/**
 * 用来保存、读取SharePreference里的内容
 * 
 */

public class SharePreferenceHelper {


	public static int getNewsDetailFontSize(Context context) {
		// A missing key gives a size level of 1.
		return XmlUtils.getInstance(context).getKeyIntValue("FIVE_TEXT_SIZE", 1);
	}

	public static void setNewsDetailFontSize(Context context, int size) {
		XmlUtils.getInstance(context).saveKey("FIVE_TEXT_SIZE", size);
	}

	public static long getPushListStartDate(Context context) {
		// The default is the current time in seconds, milliseconds divided by 1000 (for example,
		// 5123 ms gives 5).
		return XmlUtils.getInstance(context).getKeyLongValue("PUSH_LIST_START_TIME", System.currentTimeMillis()/1000);
	}

	public static void setPushListStartDate(Context context, long startDate) {
		XmlUtils.getInstance(context).saveKey("PUSH_LIST_START_TIME", startDate);
	}

	public static boolean getPushListReaded(Context context) {
		// Defaults to true when nothing has been saved.
		return XmlUtils.getInstance(context).getKeyBooleanValue("PUSH_LIST_READED", true);
	}

	public static void setPushListReaded(Context context, boolean isPushListReaded) {
		XmlUtils.getInstance(context).saveKey("PUSH_LIST_READED", isPushListReaded);
	}

	public static int getLastIgnoreUpdateVersionCode(Context context){
		return XmlUtils.getInstance(context).getKeyIntValue("LAST_IGNORE_UPDATE_VERSION_CODE", 0);
	}

	public static void setLastIgnoreUpdateVersionCode(Context context, int versionCode){
		XmlUtils.getInstance(context).saveKey("LAST_IGNORE_UPDATE_VERSION_CODE", versionCode);
	}

	/**
	 * Two longs are stored as one "time,code" string. When the key is absent the default is the
	 * current time in milliseconds followed by 0, so a first read returns {now, 0}. A stored value
	 * with no comma makes array[1] throw, and a non-numeric part makes parseLong throw
	 * NumberFormatException.
	 */
	public static long[] getLastRateTimeAndVersionCode(Context context){
		String response = XmlUtils.getInstance(context).getKeyStringValue("LAST_RATE_TIME_AND_VERSION_CODE", System.currentTimeMillis() + ",0");
		String array[] = response.split(",");
		long re[] = new long[2];
		re[0] = Long.parseLong(array[0]);
		re[1] = Long.parseLong(array[1]);
		return re;
	}

	public static void setLastRateTimeAndVersionCode(Context context){
		long now = System.currentTimeMillis();
		// Writes the current time in milliseconds and the fixed number 102, in the comma format
		// the getter parses.
		XmlUtils.getInstance(context).saveKey("LAST_RATE_TIME_AND_VERSION_CODE", now + "," + 102);
	}

	public static boolean hasShowDetailNewsGuide(Context context){
		return XmlUtils.getInstance(context).getKeyBooleanValue("DETAIL_NEWS__GUIDE_SHOW", false);
	}

	public static void setShowDetailNewsGuide(Context context, boolean show){
		XmlUtils.getInstance(context).saveKey("DETAIL_NEWS__GUIDE_SHOW", show);
	}

	public static boolean hasDetailNewsVoiceExpanded(Context context){
		return XmlUtils.getInstance(context).getKeyBooleanValue("DETAIL_NEWS_AUDIO_VOICE_EXPAND", false);
	}

	public static void setDetailNewsVoiceExpanded(Context context, boolean show){
		XmlUtils.getInstance(context).saveKey("DETAIL_NEWS_AUDIO_VOICE_EXPAND", show);
	}
}
