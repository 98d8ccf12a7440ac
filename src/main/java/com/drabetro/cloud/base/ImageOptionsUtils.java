/*
 * Builds Universal Image Loader DisplayImageOptions presets, each choosing the drawables shown
 * while loading, for an empty URI and on failure. Most presets share one base: memory and disk
 * caching, EXIF orientation, RGB_565 bitmaps, a 100 ms load delay, no view reset and a plain
 * bitmap displayer. They differ in placeholders, scale type and caching. Each call builds a new
 * options object.
 */
package com.drabetro.cloud.base;

import android.graphics.Bitmap;

import com.drabetro.maoming.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * 获取头像，评论按钮等图标配置信息
 */
public class ImageOptionsUtils {
	/**
	 * Named index values for getListOptions. The other indexes from 1 to 13 appear only as bare
	 * numbers in its switch.
	 */
	public static final int TYPE_SMALL_SQUARE = 7;
	public static final int TYPE_FOUR_THREE = 14;
	public static final int TYPE_SIXTEEN_NINE = 15;
	public static final int TYPE_POA_AVATAR = 16;
	public static final int TYPE_SMALL_CIRCLE = 17;
	public static DisplayImageOptions getCommentIconOptions() {
		return getOptions(R.drawable.icon_comment);
	}
	public static DisplayImageOptions getHeadOptions() {
		return getOptions(R.drawable.icon_head);
	}

	/**
	 * Uses defaultIcon for the loading, empty-URI and failure states alike. EXACTLY_STRETCHED
	 * scaling may also scale a bitmap up to the target size, not only down. RGB_565 uses two bytes
	 * per pixel and has no alpha channel.
	 */
	public static DisplayImageOptions getOptions(int defaultIcon) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultIcon)
				.showImageForEmptyUri(defaultIcon)
				.showImageOnFail(defaultIcon).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.resetViewBeforeLoading(false).delayBeforeLoading(100)
				.displayer(new SimpleBitmapDisplayer()).build();
		return options;
	}

	/**
	 * Same as getListOptions(index, false), so images are scaled down to the target size.
	 */
	public static DisplayImageOptions getListOptions(int index) {
		return getListOptions(index, false);
	}


	/**
	 * The index selects a pair of loading and failure placeholders. Index 0, or any unmatched
	 * index such as 18, keeps the loading_default_bg / loadfail_default_bg pair set above.
	 * keepDefaultSize true selects ImageScaleType.NONE, which keeps the bitmap at its decoded
	 * size. false selects EXACTLY, which scales it down to the target size.
	 */
	public static DisplayImageOptions getListOptions(int index, boolean keepDefaultSize) {
		int defaultIcon = R.drawable.loading_default_bg;
		int failedIcon = R.drawable.loadfail_default_bg;
		switch (index) {

			case 1:
				defaultIcon = R.drawable.loading_more_default_bg;
				failedIcon = R.drawable.loadfail_more_default_bg;
				break;
			case 2:
				defaultIcon = R.drawable.loading_big_default_bg;
				failedIcon = R.drawable.loadfail_big_default_bg;
				break;
			case 3:
				defaultIcon = R.drawable.loading_single_default_bg;
				failedIcon = R.drawable.loadfail_single_default_bg;
				break;
			case 4:
				defaultIcon = R.drawable.loading_top_default_bg;
				failedIcon = R.drawable.loadfail_top_default_bg;
				break;
			// From index 5 on, each case uses one drawable for both loading and failure. Index 8,
			// for example, differs from the default only in showing the loading drawable on
			// failure too.
			case 5:
				defaultIcon = R.drawable.album_bg;
				failedIcon = R.drawable.album_bg;
				break;
			case 6:
				defaultIcon = R.drawable.album_turnbg;
				failedIcon = R.drawable.album_turnbg;
				break;
			case TYPE_SMALL_SQUARE:
				defaultIcon = R.drawable.default_square_thumb;
				failedIcon = R.drawable.default_square_thumb;
				break;
			case 8:
				defaultIcon = R.drawable.loading_default_bg;
				failedIcon = R.drawable.loading_default_bg;
				break;
			case 9:
				defaultIcon = R.drawable.loading_default_bg_1v1;
				failedIcon = R.drawable.loading_default_bg_1v1;
				break;
			case 10:
				defaultIcon = R.drawable.card_loading_default_bg;
				failedIcon = R.drawable.card_loading_default_bg;
				break;
			case 11:
				defaultIcon = R.drawable.id_card_photo_positive;
				failedIcon = R.drawable.id_card_photo_positive;
				break;
			case 12:
				defaultIcon = R.drawable.id_card_photo_negative;
				failedIcon = R.drawable.id_card_photo_negative;
				break;
			case 13:
				defaultIcon = R.drawable.icon_head;
				failedIcon = R.drawable.icon_head;
				break;
			case TYPE_FOUR_THREE:
				defaultIcon = R.drawable.default_four_three_big_pic;
				failedIcon = R.drawable.default_four_three_big_pic;
				break;
			case TYPE_SIXTEEN_NINE:
				defaultIcon = R.drawable.default_sixteen_nine_big_pic;
				failedIcon = R.drawable.default_sixteen_nine_big_pic;
				break;
			case TYPE_POA_AVATAR:
				defaultIcon = R.drawable.platform_default_img;
				failedIcon = R.drawable.platform_default_img;
				break;
			case TYPE_SMALL_CIRCLE:
				defaultIcon = R.drawable.default_circular_thumb;
				failedIcon = R.drawable.default_circular_thumb;
				break;
			default:
				break;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultIcon)
				.showImageForEmptyUri(defaultIcon)
				.showImageOnFail(failedIcon).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(keepDefaultSize ? ImageScaleType.NONE : ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.delayBeforeLoading(100).considerExifParams(true)
				.resetViewBeforeLoading(false)
				.displayer(new SimpleBitmapDisplayer()).build();
		return options;
	}

	/**
	 * Large-image preset using the top-banner placeholders and NONE scaling. It builds the same
	 * options as getListOptions(4, true).
	 */
	public static DisplayImageOptions getBigSizeImageOptions() {
		int defaultIcon = R.drawable.loading_top_default_bg;
		int failedIcon = R.drawable.loadfail_top_default_bg;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultIcon)
				.showImageForEmptyUri(defaultIcon)
				.showImageOnFail(failedIcon).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.delayBeforeLoading(100).considerExifParams(true)
				.resetViewBeforeLoading(false)
				.displayer(new SimpleBitmapDisplayer()).build();
		return options;
	}

	/**
	 * Identical to getListOptions(0) except that cacheOnDisc is false. Images are kept only in the
	 * memory cache and must be fetched again once they are evicted from it.
	 */
	public static DisplayImageOptions getNoDiskCacheOption() {
		int defaultIcon = R.drawable.loading_default_bg;
		int failedIcon = R.drawable.loadfail_default_bg;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultIcon)
				.showImageForEmptyUri(defaultIcon)
				.showImageOnFail(failedIcon).cacheInMemory(true)
				.cacheOnDisc(false).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.delayBeforeLoading(100).considerExifParams(true)
				.resetViewBeforeLoading(false)
				.displayer(new SimpleBitmapDisplayer()).build();
		return options;
	}

	/**
	 * Sets no placeholders, and because resetViewBeforeLoading is false the target view keeps its
	 * current content until the image arrives. Only disk caching is enabled, not memory caching,
	 * and no load delay is set.
	 */
	public static DisplayImageOptions getAccountOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.resetViewBeforeLoading(false)
				.displayer(new SimpleBitmapDisplayer()).build();
		return options;
	}

}
