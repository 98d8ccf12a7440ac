/*
 * Process-wide singleton that caches server-provided start configuration and menu data on top of
 * AppUtil's local storage. It also keeps in-memory registries of media players and audio views.
 * The start and subscription entities are loaded from storage on first read and saved on a new
 * background thread when set. getSplashMenuEntity, getSplashStartEntity, getStartAppsEntity,
 * getUpdateAppEntity and getInviteSettingEntity all derive from getStartEntity. Menu maps, by
 * contrast, are re-read from storage on every call. cleanAllData drops the cached entities and
 * registries without deleting anything stored.
 */
package com.drabetro.cloud.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;

import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.views.BrokeAudioPlayerView;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.InviteSettingEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.entities.UpdateAppEntity;
import com.drabetro.cloud.views.AudioPlayerView;
import com.cmstopcloud.librarys.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class AppData {

	
	private static AppData appData;
	private IndicatorEntity subEntity;
	private StartEntity startEntity;

	/**
	 * Integer-keyed HashMaps are used here instead of SparseArray, which is what the
	 * UseSparseArrays lint suppression on the class covers.
	 */
	private HashMap<Integer, ArrayList<IndicatorEntity.Indicator>> indicatorMap;
	private HashMap<Integer, HashMap<Integer, List<MenuChildEntity>>> menuHM;
	private Map<String,MediaPlayer> mPlayerMap;
	private Map<String,BrokeAudioPlayerView> mBrokeDetailAudioViewMap;
	private Map<String, AudioPlayerView> mConsultTwoDetailAudioViewMap;

	private AppData() {
		mPlayerMap = new HashMap<String,MediaPlayer>();
		mBrokeDetailAudioViewMap = new HashMap<String,BrokeAudioPlayerView>();
		mConsultTwoDetailAudioViewMap = new HashMap<String,AudioPlayerView>();
	}

	public static AppData getInstance() {
		if (null == appData) {
			appData = new AppData();
		}
		return appData;
	}


	public SplashMenuEntity getSplashMenuEntity(Context mContext) {
		StartEntity entity =  getStartEntity(mContext);

		// Builds a new SplashMenuEntity wrapper on every call, so callers never share one
		// instance.
		return entity != null ? new SplashMenuEntity(entity.getMenu()) :null;
	}

	public IndicatorEntity getSubEntity(Context mContext) {
		// Storage is consulted only while the field is null. Once loaded or set, it is not read
		// again until cleanAllData resets the field.
		if (null == subEntity) {
			subEntity = (IndicatorEntity) AppUtil.loadDataFromLocate(mContext,
					AppConfig.Update_Sub);
		}
		return subEntity;
	}

	public void setSubEntity(final IndicatorEntity subEntity,
			final Context mContext) {

		// The field is updated at once, so reads after this call see the new value even before the
		// background save finishes. The thread saves the parameter, not the field.
		this.subEntity = subEntity;
		new Thread(new Runnable() {

			@Override
			public void run() {
				AppUtil.saveDataToLocate(mContext, AppConfig.Update_Sub,
						subEntity);
			}
		}).start();
	}

	public SplashStartEntity getSplashStartEntity(Context mContext) {
		StartEntity entity =  getStartEntity(mContext);
		return entity == null? null : entity.getStart();
	}

	public List<MenuEntity> getStartAppsEntity(Context mContext) {
		StartEntity entity =  getStartEntity(mContext);
		return entity == null? null : entity.getApps();
	}

	public UpdateAppEntity getUpdateAppEntity(Context context) {
		StartEntity entity =  getStartEntity(context);
		return entity == null? null : entity.getApp();
	}

	public ArrayList<IndicatorEntity.Indicator> getMenus(Context mContext, int MenuId){
		// The whole stored map is reloaded on every call and overwrites indicatorMap, so that
		// field only mirrors the last read.
		indicatorMap = (HashMap<Integer, ArrayList<IndicatorEntity.Indicator>>) AppUtil.loadDataFromLocate(
				mContext, AppConfig.Update_menuMap);
		return indicatorMap == null ? null : indicatorMap.get(MenuId);
	}
	
	public void setMenus(Context mContext,ArrayList<IndicatorEntity.Indicator> menus, int menuId){
		// Read-modify-write on the calling thread: load the stored map, replace one entry, write
		// the map back. Example: stored {1:[a]} with setMenus(ctx,[b],2) saves {1:[a],2:[b]},
		// while menuId 1 would replace [a].
		indicatorMap = (HashMap<Integer, ArrayList<IndicatorEntity.Indicator>>) AppUtil.loadDataFromLocate(mContext,AppConfig.Update_menuMap);
		if (null == indicatorMap) {
			indicatorMap = new HashMap<Integer, ArrayList<IndicatorEntity.Indicator>>();
		}
		indicatorMap.put(menuId, menus);
		AppUtil.saveDataToLocate(mContext, AppConfig.Update_menuMap, indicatorMap);
	}
	
	public HashMap<Integer, List<MenuChildEntity>> getMenusHashMap(Context mContext, int MenuId){
		menuHM = (HashMap<Integer, HashMap<Integer,List<MenuChildEntity>>>) AppUtil.loadDataFromLocate(
				mContext, AppConfig.Update_SubHash);
		
		// Never returns null. A missing store or menu id yields a fresh empty map that is not
		// saved, so changes to it persist only through setMenusHashMap.
		if (menuHM != null && menuHM.get(MenuId) != null) {
			return menuHM.get(MenuId);
		}else {
			return new HashMap<Integer, List<MenuChildEntity>>();
		}
	}
	
	public void setMenusHashMap(Context mContext, int MenuId, HashMap<Integer, List<MenuChildEntity>> menusHM){
		// Uses the same load, replace one menu id, save-back pattern as setMenus, against the
		// Update_SubHash key.
		menuHM = (HashMap<Integer, HashMap<Integer,List<MenuChildEntity>>>) AppUtil.loadDataFromLocate(mContext,AppConfig.Update_SubHash);
		if (null == menuHM) {
			menuHM = new HashMap<Integer, HashMap<Integer,List<MenuChildEntity>>>();
		}
		menuHM.put(MenuId, menusHM);
		AppUtil.saveDataToLocate(mContext, AppConfig.Update_SubHash, menuHM);
	}
	
	
	public void setBrokeMenu(Context mContext,List<BrokeMenuEntity.BrokeMenuItem> menus){	  		
		 // Unlike the menu maps, the broke menu is stored as one whole list that replaces the
		 // previous value.
		 AppUtil.saveDataToLocate(mContext, AppConfig.BROKE_MENU, menus);
	}
	
	public List<BrokeMenuEntity.BrokeMenuItem> getBrokeMenu(Context mContext){
		List<BrokeMenuEntity.BrokeMenuItem> menus = (List<BrokeMenuEntity.BrokeMenuItem>)AppUtil.loadDataFromLocate(
				mContext, AppConfig.BROKE_MENU);
		// Null when nothing has been stored under BROKE_MENU.
		return menus;
	}
	
		public Map<String, MediaPlayer> getPlayerMap() {
			// Returns the live shared map, not a copy, so callers' changes affect every user of
			// it.
			return mPlayerMap;
		}
		
		public Map<String, BrokeAudioPlayerView> getBrokeDetailAudioViewMap(){
			return mBrokeDetailAudioViewMap;
		}
		
		public void addPlayerMap(String key,MediaPlayer mMediaPlayer) {
			mPlayerMap.put(key,mMediaPlayer);
		}
		
		public void clearPlayerMap(){
			mPlayerMap.clear();
		}
		
		public void clearBrokeDetailAudioViewMap(){
			mBrokeDetailAudioViewMap.clear();
		}
		
		/**
		 * Stored data is untouched, so the next getStartEntity or getSubEntity call reloads from
		 * storage. Clearing the maps only removes references; it does not stop or release the
		 * players.
		 */
		public void cleanAllData(){			
			subEntity = null;
			startEntity = null;
			clearPlayerMap();
			clearBrokeDetailAudioViewMap();
			clearConsultTwoDetailAudioViewMap();
		}
		
		public Map<String,AudioPlayerView> getConsultTwoDetailAudioViewMap() {
			return mConsultTwoDetailAudioViewMap;
		}
		public void clearConsultTwoDetailAudioViewMap(){
			mConsultTwoDetailAudioViewMap.clear();
		}
		
		public void addConsultTwoDetailAudioViewMap(String key,AudioPlayerView 
				mMediaPlayer) {
			mConsultTwoDetailAudioViewMap.put(key,mMediaPlayer);
		}
		
	public InviteSettingEntity getInviteSettingEntity(Context mContext) {
		StartEntity entity =  getStartEntity(mContext);
		return entity != null ? entity.getInvited() :null;
	}


	public StartEntity getStartEntity(Context mContext) {
		// Lazy load from storage. The field then serves every derived getter until it is set again
		// or cleared.
		if (null == startEntity) {
			startEntity = (StartEntity) AppUtil.loadDataFromLocate(mContext,
					AppConfig.START_ENTITY_DATA);
		}
		return startEntity;
	}

	public void setStartEntity(final StartEntity startEntity,
							  final Context mContext) {
		this.startEntity = startEntity;
		new Thread(new Runnable() {
			@Override
			public void run() {
				AppUtil.saveDataToLocate(mContext, AppConfig.START_ENTITY_DATA,
						startEntity);
			}
		}).start();
	}



}
