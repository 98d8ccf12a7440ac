/*
 * Shows a consult page whose header can switch between the consult list and an optional web
 * column. afterViewInit shows cached start data from ConsultStartCache first, then always fetches
 * fresh start data from the network. Both paths call showConsultTab, and refreshTab then either
 * loads the area list and shows a ConsultContainers child, or swaps in a child through switchTab.
 * All children share one container, and currentTabFragment tracks the visible one so the next
 * transaction can hide it. EventBus events, a "first_consult" broadcast and login results reopen
 * the list or start other screens, and requests are cancelled on pause and destroy.
 */
package com.drabetro.cloud.consult.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.consult.cache.ConsultStartCache;
import com.drabetro.cloud.consult.ConsultTitleHelper;
import com.drabetro.cloud.consult.activity.ConsultEditActivityTwo;
import com.drabetro.cloud.consult.activity.MyConsultTwoActivity;
import com.drabetro.cloud.consult.activity.SearchConsultActivity;
import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.consult.entity.ConsultAreaListEntity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.FillingTitleView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ConsultTwoTabFragment extends BaseFragment {
	/**
	 * Rounded rectangle with a white border and a theme-colour fill, kept so updateTitleVisibility
	 * can restore it after clearing the header background.
	 */
	private Drawable headerBackground;
	protected FillingTitleView fillingTitleView;
	protected TextView consultTitleTv;
	protected TextView departmentTitleTv;
	protected TextView myConsultTv;
	protected TextView consultNotesTv, closeTv;
	protected OpenCmsClient startDataRequest, areaListRequest;
	protected LoadingView loadingView;
	protected ConsultStartDataEntity startData;
	protected ConsultAreaListEntity areaList;
	/**
	 * Result code passed to the existing ConsultContainers on the next showContainers call; zero
	 * means none, and onEventMainThread sets it to -1.
	 */
	protected int pendingPosition = 0;
	/**
	 * Tab list for ConsultContainers, with the fixed tabs first and then the server areas;
	 * buildMenuItems refills it in place.
	 */
	protected List<ConsultAreaItemEntity> areaItems;
	protected FragmentManager childFragmentManager;
	/**
	 * Child currently shown in brokentab_content; every transaction hides it before showing the
	 * new child, so it must be updated after each commit.
	 */
	protected BaseFragment currentTabFragment;
	protected String pageSource;
	protected View firstView;
	protected LinearLayout centerTitleLayout;
	protected RelativeLayout titleBgLayout;
	protected boolean isInSecondMenu = false;

	/**
	 * True unless start data exists with both is_column and column_first equal to 1; for example,
	 * is_column 1 with column_first 0 still gives true. The result decides which header label
	 * carries the consult title and which child index each label maps to.
	 */
	protected boolean isConsultFirst() {
		return startData == null || startData.getIs_column() != 1 ||
				startData.getColumn_first() != 1;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_consult2_new;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		if (getArguments() != null) {
			isInSecondMenu = getArguments().getBoolean("isInSecondMenu", false);
		}
		// The plain registration delivers String events to onEventMainThread, and the named one
		// routes LoginAccountEntity events to afterLogin; the single unregister in onDestroy
		// removes both.
		EventBus.getDefault().register(this);
		EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
		areaList = new ConsultAreaListEntity();
		childFragmentManager = getChildFragmentManager();
		// Paired with unregisterReceiver in onDestroy, so the two calls must stay matched.
		registerFirstConsultReceiver();

		if (getArguments()!= null) {
			pageSource = getArguments().getString("pageSource");
		}
		// Must come after the arguments are read; pageSource stays null when there are no
		// arguments.
		areaList.setPageSource(pageSource);
	}

	@Override
	protected void initView(View view) {
		fillingTitleView = (FillingTitleView) findView(R.id.filling_title_view);
		centerTitleLayout = (LinearLayout) findView(R.id.center_title_ll);
		int radius = getResources().getDimensionPixelOffset(R.dimen.DIMEN_2DP);
		int strokeColor = getResources().getColor(R.color.color_ffffff);
		int solidColor = ActivityUtils.getThemeColor(currentActivity);
		int borderWidth = getResources().getDimensionPixelOffset(R.dimen.DIMEN_1DP);

		headerBackground = ShapeUtils.createRectangleGradientDrawableWithBorder(radius,strokeColor,solidColor,borderWidth);
		centerTitleLayout.setBackground(headerBackground);
		titleBgLayout = (RelativeLayout) findView(R.id.rl_government_title_bg);
		titleBgLayout.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));
		consultTitleTv = (TextView) findView(R.id.consult_tv_title);
		departmentTitleTv = (TextView) findView(R.id.department_tv_title);
		myConsultTv = (TextView) findView(R.id.government_my_consult);
		consultNotesTv = (TextView) findView(R.id.government_consult_notes);

		BgTool.setTextColorAndIcon(currentActivity, consultNotesTv, R.string.text_icon_search, R.color.color_ffffff, true);
		BgTool.setTextColorAndIcon(currentActivity, myConsultTv, R.string.text_icon_five_mine, R.color.color_ffffff, true);

		consultTitleTv.setTextColor(ActivityUtils.getThemeColor(currentActivity));
		consultTitleTv.setOnClickListener(this);
		departmentTitleTv.setOnClickListener(this);
		myConsultTv.setOnClickListener(this);
		consultNotesTv.setOnClickListener(this);

		firstView = findView(R.id.first_view);
		firstView.setOnClickListener(this);
		loadingView = (LoadingView) findView(R.id.loading_view);
		// Retry reruns the whole start-data load, including the cache read.
		loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
			@Override
			public void onRetry() {
				afterViewInit();
			}
		});
		closeTv = (TextView) findView(R.id.close_text);
		closeTv.setOnClickListener(this);
		// The close label finishes the host activity, so it is hidden when the host is the home
		// activity.
		if(ActivityUtils.isHomeActivity(currentActivity)){
			closeTv.setVisibility(View.GONE);
		}
	}

	@Override
	protected void afterViewInit() {
		// The isLoading check stops a retry or a repeated call from starting a second cache read
		// and fetch while one is still running.
		if (!loadingView.isLoading()) {
			loadingView.showLoading();
			titleBgLayout.setVisibility(View.VISIBLE);
			ConsultStartCache.readStartData(currentActivity, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// 1024: cached start data was read
					if (msg.what == 1024) {
						startData = (ConsultStartDataEntity) msg.obj;
						if (startData != null) {
							showConsultTab();
							centerTitleLayout.setVisibility(View.VISIBLE);
						}
					}
					// Runs whether or not the cache held data, so cached content appears at once
					// and is then replaced; showConsultTab can therefore run twice.
					loadStartData();
				}
			});
		}
	}

	protected void loadStartData() {
		startDataRequest = CTMediaCloudRequest.getInstance().requestConsultStartData(ConsultStartDataEntity.class,
				new CmsSubscriber<ConsultStartDataEntity>(currentActivity) {
					@Override
					public void onSuccess(ConsultStartDataEntity data) {
						onStartDataLoaded(data);
					}
					// Only network data gets pageSource and is written back to the cache; a null
					// body shows the empty state even when cached data is on screen.
					public void onStartDataLoaded(ConsultStartDataEntity entity) {
						if (entity == null) {
							loadingView.showNoData();
						} else {
							startData = entity;
							startData.setPageSource(pageSource);
							loadingView.hideLoading();
							ConsultStartCache.saveStartData(currentActivity, entity);
							centerTitleLayout.setVisibility(View.VISIBLE);
							showConsultTab();
						}
					}

					@Override
					public void onFailure(String errStr) {
						// When cached start data is already shown, a failed refresh leaves it in
						// place instead of showing the error view.
						if (startData == null) {
							loadingView.showLoadFail();
						}
					}
				});
	}

	protected void loadAreaList() {
		areaListRequest = CTMediaCloudRequest.getInstance().requestConsultMainAreaList(String.class, new CmsSubscriber<String>(currentActivity) {
			@Override
			public void onSuccess(String data) {
				onAreaListLoaded(data);
			}
			public void onAreaListLoaded(String responseString) {
				if (startData == null) {
					loadingView.showNoData();
				} else {
					List<ConsultAreaItemEntity> entity = null;
					try {
						BaseResultEntity baseResult = FastJsonTools.createJsonBean(responseString,
								BaseResultEntity.class);
						// The area array is parsed only when state is true and both data and area
						// are present; otherwise entity stays null and only the fixed tabs are
						// built.
						if (baseResult.isState() && baseResult.getData() != null && baseResult.getData().getArea() != null) {
							entity = FastJsonTools.createJsonToListBean(baseResult.getData().getArea(), ConsultAreaItemEntity.class);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A parse error runs onFailure and then falls through to the code below
						// with entity still null.
						onFailure(e.getMessage());
					}
					areaList.setAreas(entity);
					// Server areas are appended only when style is 1; with any other style, or an
					// empty list, the menu holds just the fixed tabs.
					if (entity != null && entity.size() > 0 && startData.getStyle() == 1) {
						buildMenuItems(entity);
					} else {
						buildMenuItems(null);
					}
					loadingView.hideLoading();
					showContainers();
				}

			}

			@Override
			public void onFailure(String errStr) {
				loadingView.hideLoading();
				buildMenuItems(null);
				showContainers();
			}
		});
	}

	/**
	 * Needs startData to be non-null. With is_force true and two server areas, the list is newest
	 * (type 1), isforced (type 2), rank (type 3), then the two areas, five items in all; with
	 * is_force false, rank moves to index 1 and the list has four items.
	 */
	protected void buildMenuItems(List<ConsultAreaItemEntity> entity) {
		if (areaItems == null) {
			areaItems = new ArrayList<>();
		}
		areaItems.clear();

		ConsultAreaItemEntity menuFirst = new ConsultAreaItemEntity();
		menuFirst.setName(currentActivity.getString(R.string.newest));
		menuFirst.setSiteid(Integer.parseInt("10001"));
		menuFirst.setList_type(1);
		areaItems.add(0, menuFirst);

		if (startData.isIs_force()) {
			ConsultAreaItemEntity menuSecond = new ConsultAreaItemEntity();
			menuSecond.setName(currentActivity.getString(R.string.isforced));
			menuSecond.setSiteid(Integer.parseInt("10001"));
			menuSecond.setList_type(2);
			areaItems.add(1, menuSecond);
		}

		ConsultAreaItemEntity menuThird = new ConsultAreaItemEntity();
		menuThird.setName(currentActivity.getString(R.string.rank));
		menuThird.setSiteid(Integer.parseInt("10001"));
		menuThird.setList_type(3);
		areaItems.add(startData.isIs_force() ? 2 : 1, menuThird);

		if (entity != null) {
			areaItems.addAll(entity);
		}
	}

	protected void showContainers() {
		// Looked up by the class-name tag, which differs from the "0" and "1" tags used by
		// switchTab, so the two paths keep separate ConsultContainers instances.
		BaseFragment containersFragment = (BaseFragment) childFragmentManager.findFragmentByTag(ConsultContainers.class.getName());
		if (containersFragment == null) {
			Bundle argument = new Bundle();
			argument.putString("title", ConsultTitleHelper.getConsultTitle(this));
			containersFragment = new ConsultContainers();
			containersFragment.setArguments(argument);
			((ConsultContainers) containersFragment).setData(areaItems, startData);
		}
		// A pending result code only updates and resumes the existing child, with no transaction,
		// and is then reset to zero. The normal path adds the child if needed, hides the previous
		// one and shows it.
		if (pendingPosition != 0) {
			((ConsultContainers) containersFragment).setResultCode(pendingPosition);
			containersFragment.onTabResumeFragment();
			pendingPosition = 0;
		} else {
			FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
			if (!containersFragment.isAdded()) {
				fragmentTransaction.add(R.id.brokentab_content, containersFragment, ConsultContainers.class.getName());
			}
			if (currentTabFragment == null) {
				fragmentTransaction.show(containersFragment);
			} else {
				fragmentTransaction.hide(currentTabFragment).show(containersFragment);
			}
			// commitAllowingStateLoss lets this run from network callbacks after the host state
			// was saved, at the cost of losing the transaction if that state is restored.
			fragmentTransaction.commitAllowingStateLoss();
			currentTabFragment = containersFragment;
			currentTabFragment.onTabResumeFragment();
		}

	}

	/**
	 * The "first_consult" broadcast reveals the firstView overlay, and tapping the overlay hides
	 * it again in onClick.
	 */
	protected BroadcastReceiver firstConsultReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("first_consult")) {
				firstView.setVisibility(View.VISIBLE);
			}
		}
	};

	protected void registerFirstConsultReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("first_consult");
		currentActivity.registerReceiver(firstConsultReceiver, myIntentFilter);
	}

	/**
	 * Returns true only when the stored account has a non-empty member id. Otherwise it shows a
	 * dialog whose positive button opens login tagged MYCONSULT and returns false, so the caller
	 * does nothing now and afterLogin opens the screen later.
	 */
	protected boolean checkLogin() {
		boolean islogin = false;
		AccountEntity entity = AccountUtils.getAccountEntity(currentActivity);
		if (entity != null && !StringUtils.isEmpty(entity.getMemberid())) {
			islogin = true;
		} else {
			DialogUtils.getInstance(currentActivity).createAlertDialog(null, getString(R.string.please_login), getString(R.string.login),
					null, new DialogUtils.OnAlertDialogListener() {

						@Override
						public void onPositiveClick(Dialog dialog, View view) {
							dialog.dismiss();
							ActivityUtils.startLoginActivity(currentActivity, LoginType.MYCONSULT);
						}

						@Override
						public void onNegativeClick(Dialog dialog, View view) {
							dialog.dismiss();
						}
					}).show();
		}
		return islogin;
	}

	/**
	 * Handles only successful logins: MYCONSULT opens the my-consult list with the current
	 * startData, ADDCONSULT opens the edit screen for a result with request code 520, and other
	 * types are ignored.
	 */
	public void afterLogin(LoginAccountEntity entity) {
		if (entity.isSuccess) {
			Intent intent;
			if (entity.loginType == LoginType.MYCONSULT) {
				intent = new Intent(currentActivity, MyConsultTwoActivity.class);
				intent.putExtra("startData", startData);
				startActivity(intent);
				AnimationUtil.setActivityAnimation(currentActivity, 0);
			} else if (entity.loginType == LoginType.ADDCONSULT) {
				intent = new Intent(currentActivity, ConsultEditActivityTwo.class);
				intent.putExtra("consult_title", ConsultTitleHelper.getConsultTitle(this));
				startActivityForResult(intent, 520);
				AnimationUtil.setActivityAnimation(currentActivity, 0);
			}
		}
	}

	/**
	 * Index 0 yields a ConsultContainers with result-code and title arguments; any other index
	 * yields a LinkFragment for the column URL, or an empty URL without start data. Children are
	 * tagged by index so that switching reuses them, and reloadData runs on every switch.
	 */
	protected void switchTab(int newPosition, int resultCode) {
		BaseFragment fragment = (BaseFragment) childFragmentManager.findFragmentByTag(newPosition + "");
		if (fragment == null) {
			if (newPosition == 0) {
				fragment = new ConsultContainers();
				Bundle b = new Bundle();
				b.putInt("result", resultCode);
				b.putString("consult_title", ConsultTitleHelper.getConsultTitle(this));
				fragment.setArguments(b);
			} else {
				fragment = new LinkFragment();
				Bundle b = new Bundle();
				b.putString("url", startData != null ? startData.getColumn_url() : "");
				fragment.setArguments(b);
			}
		}
		FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
		if (!fragment.isAdded()) {
			fragmentTransaction.add(R.id.brokentab_content, fragment, newPosition + "");
		}
		if (currentTabFragment == null) {
			fragmentTransaction.show(fragment);
		} else {
			fragmentTransaction.hide(currentTabFragment).show(fragment);
		}
		fragmentTransaction.commitAllowingStateLoss();
		currentTabFragment = fragment;
		currentTabFragment.reloadData();
	}

	/**
	 * The labels follow isConsultFirst: when consult comes first, the left label shows the consult
	 * title and the right one shows "department"; otherwise the two are swapped. The action icons
	 * are hidden here, and refreshTab shows them again only on the list path.
	 */
	protected void showConsultTab() {
		departmentTitleTv.setBackgroundDrawable(null);
		departmentTitleTv.setTextColor(currentActivity.getResources().getColor(R.color.color_ffffff));
		consultTitleTv.setBackgroundResource(R.drawable.white_consult_header);
		consultTitleTv.setTextColor(ActivityUtils.getThemeColor(currentActivity));
		consultTitleTv.setText(isConsultFirst() ? ConsultTitleHelper.getConsultTitle(this)
				: currentActivity.getString(R.string.department));
		departmentTitleTv.setText(isConsultFirst() ? currentActivity.getString(R.string.department)
				: ConsultTitleHelper.getConsultTitle(this));
		myConsultTv.setVisibility(View.INVISIBLE);
		consultNotesTv.setVisibility(View.INVISIBLE);
		refreshTab(true);
	}

	protected void showDepartmentTab() {
		consultTitleTv.setBackgroundDrawable(null);
		consultTitleTv.setTextColor(currentActivity.getResources().getColor(R.color.color_ffffff));
		departmentTitleTv.setBackgroundResource(R.drawable.white_consult_header);
		departmentTitleTv.setTextColor(ActivityUtils.getThemeColor(currentActivity));
		myConsultTv.setVisibility(View.INVISIBLE);
		consultNotesTv.setVisibility(View.INVISIBLE);
		refreshTab(false);
	}

	/**
	 * flag is true when the consult label was chosen. If isConsultFirst and flag agree, both true
	 * or both false, the area list loads; otherwise the list request is dropped and switchTab gets
	 * 0 when consult is first and 1 when it is not.
	 */
	protected void refreshTab(boolean flag) {
		updateTitleVisibility();
		if (isConsultFirst() && flag || !isConsultFirst() && !flag) {  //如果状态是ConsultFirst 新建  如果不是ConsultFirst 切换
			if (!loadingView.isLoading()) {
				loadingView.showLoading();
			}
			loadingView.setVisibility(View.VISIBLE);
			myConsultTv.setVisibility(View.VISIBLE);
			consultNotesTv.setVisibility(View.VISIBLE);
			loadAreaList();
		} else {
			// Cancelling stops a late area-list response from calling showContainers over the
			// child that was just switched in.
			cancelApiRequest(areaListRequest);
			loadingView.setVisibility(View.GONE);
			titleBgLayout.setVisibility(View.VISIBLE);
			switchTab(isConsultFirst() ? 0 : 1, 0);
		}
	}

	protected void updateTitleVisibility() {
		// The department label and bordered header appear only when start data enables a column
		// with a non-empty URL; otherwise a single white title sits on a plain bar.
		if (startData == null || startData.getIs_column() == 0 || StringUtils.isEmpty(startData.getColumn_url())) {
			centerTitleLayout.setBackgroundDrawable(null);
			departmentTitleTv.setVisibility(View.GONE);
			consultTitleTv.setTextColor(Color.WHITE);
			consultTitleTv.setBackgroundDrawable(null);
		} else {
			centerTitleLayout.setBackground(headerBackground);
			departmentTitleTv.setVisibility(View.VISIBLE);
			consultTitleTv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.consult_tv_title:
				showConsultTab();
				// Runs after showConsultTab whichever path refreshTab took, so the indexed child
				// is shown even while the area list is still loading.
				switchTab(isConsultFirst() ? 0 : 1, 0);
				break;
			case R.id.department_tv_title:
				showDepartmentTab();
				switchTab(!isConsultFirst() ? 0 : 1, 0);
				break;
			case R.id.government_my_consult:
				if (checkLogin()) {
					Intent intent = new Intent(currentActivity, MyConsultTwoActivity.class);
					intent.putExtra("startData", startData);
					startActivity(intent);
					AnimationUtil.setActivityAnimation(currentActivity, 0);
				}
				break;
			case R.id.government_consult_notes:
				Intent intent = new Intent(currentActivity, SearchConsultActivity.class);
				// The search screen receives areaList, whose areas were set by the last area-list
				// response.
				intent.putExtra("areaList", areaList);
				startActivity(intent);
				AnimationUtil.setActivityAnimation(currentActivity, 1);
				break;
			case R.id.first_view:
				firstView.setVisibility(View.GONE);
				break;
			case R.id.close_text:
				currentActivity.finish();
				break;
		}
	}
	
	/**
	 * Any String posted on the bus lands here; the -1 makes showContainers pass a result code to
	 * the existing list instead of running a transaction.
	 */
	public void onEventMainThread(String event) {
		pendingPosition = -1;
		showContainers();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Undoes the registrations made in initData and cancels both requests, so no callback
		// touches the views after destroy.
		currentActivity.unregisterReceiver(firstConsultReceiver);
		cancelApiRequest(areaListRequest);
		cancelApiRequest(startDataRequest);
	}

	@Override
	public void onTabPauseFragment() {
		super.onTabPauseFragment();
		// Both pause hooks cancel in-flight requests; a later afterViewInit, retry or tab click is
		// needed to request the data again.
		cancelApiRequest(startDataRequest);
		cancelApiRequest(areaListRequest);
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		cancelApiRequest(startDataRequest);
		cancelApiRequest(areaListRequest);
	}
}
