/*
 * Shows a special-topic page: a header with title, summary, a top area (image, slide view or
 * video), a tag category grid, and a pull-to-refresh list whose rows subclasses render. initData
 * builds per-topic cache and refresh keys. afterViewInit reads the cached entity on a background
 * thread, binds it on the main thread, then refreshes from the network when there is no cache or
 * it is stale. A pull-down refresh calls requestData; a non-empty result is bound, written to
 * cache on another background thread, and only then shown through handler message 102. Lifecycle
 * hooks pause and resume the slide view and the video player.
 */
package com.drabetro.cloud.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.CategoryAdapter;
import com.drabetro.cloud.tracking.LogReporter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.text.ReadStateUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.entities.SpecialItemListEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.DetailIjkVideoView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for special-topic pages whose list view type T is chosen by subclasses. They render rows
 * through showItems, getItemCount, selectTag, getNewItem and getListItems, and supply the header
 * slide view through createSlideView. The fragment also acts as the slide view's tap listener and
 * as the pull-to-refresh listener.
 */
public abstract class BaseNewsSpecialFragment<T extends View> extends BaseFragment implements IndexListener,
    PullToRefreshBases.OnRefreshListener<T> {
	protected NewItem item;
	protected Context context;
	/**
	 * Top area of the last bound entity. When it is non-null, onDestroy logs a view event and the
	 * video helpers at the end may act.
	 */
	private SpecialItemListEntity.Toparea topArea;
	protected String cacheKey;
	protected String refreshKey;
	protected TextView summaryView;
	protected RelativeLayout topContainer;
	protected View headerView;
	protected ImageView topImageView;
	protected PullToRefreshBases<T> pullToRefreshView;
	private BaseSlideNewsView slideNewsView;
	private DetailIjkVideoView videoView;
	protected GridView categoryGridView;
	protected LinearLayout categoryLayout;
	/**
	 * Position of each tag's header row in the flattened list, parallel to tags.
	 */
	protected List<Integer> tagPositions;
	protected List<String> tags;
	private long startTime;
	protected int type;
	/**
	 * Stream now loaded in videoView. It starts empty, so the first video top area always builds a
	 * player, and a later bind with the same stream keeps the existing player.
	 */
	private String currentStream = "";
	/**
	 * Playing state saved at the last fragment pause. It starts true, so a first resume starts any
	 * existing player.
	 */
	private boolean videoWasPlaying = true;
	private boolean fromLive=false;
	private CategoryAdapter adapter;
	/**
	 * Shortened tag list (seven tags plus "more"), used only when there are eight or more tags. It
	 * is emptied once the user expands the grid.
	 */
	private List<String> tagList;
	private List<NewItem> newsItems;
	private TextView titleView;
	private LoadingView loadingView;
	private OldNewsDetailBottomView bottomView;
	private OpenCmsClient requestClient;
	/**
	 * Time of the last successful refresh, in seconds since the epoch, persisted under refreshKey.
	 */
	private long lastRefreshTime;

	@Override
	protected void initData(Bundle savedInstanceState) {
		item = (NewItem) getArguments().getSerializable("entity");
		fromLive=getArguments().getBoolean("isFromLive",false);
		if (item != null) {
			context = currentActivity;
			tagPositions = new ArrayList<>();
			// Each key is an overridable prefix plus content id and site id. For example, content
			// 12 on site 3 gives "special_list_refresh_12_3", so each topic keeps its own cache
			// file and refresh time.
			refreshKey = getRefreshKeyPrefix() + item.getContentid() + "_" + item.getSiteid();
			cacheKey = getCacheKeyPrefix() + item.getContentid() + "_" + item.getSiteid();
		}
	}

	@Override
	protected void initView(View view) {

		loadingView = ((LoadingView) findView(R.id.loading_view));
		loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
			@Override
			public void onRetry() {
				// Zeroing the time marks any cached data as stale before the network reload.
				lastRefreshTime = 0;
				reloadData();
			}
		});
		headerView = LayoutInflater.from(context).inflate(R.layout.special_listview_header, null);
		topContainer = (RelativeLayout) headerView.findViewById(R.id.top_content);
		topImageView = (ImageView) headerView.findViewById(R.id.top_imageview);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topImageView.getLayoutParams();
		// -1 is MATCH_PARENT. The height is a third of the screen width, e.g. 360 px on a 1080 px
		// screen.
		lp.width = -1;
		lp.height = ScreenUtils.getScreenWidth(currentActivity) / 3;
		topImageView.setLayoutParams(lp);
		titleView = (TextView) headerView.findViewById(R.id.special_title);
		slideNewsView = createSlideView();
		slideNewsView.setSingleTouchListener(this);
		summaryView = (TextView) headerView.findViewById(R.id.top_summary);
		categoryLayout = (LinearLayout) headerView.findViewById(R.id.category_layout);
		categoryGridView = (GridView) headerView.findViewById(R.id.category_gridview);
		categoryGridView.setSelector(new BitmapDrawable());
		adapter = new CategoryAdapter(context);
		categoryGridView.setAdapter(adapter);
		adapter.setOnCategoryClickListener(new CategoryAdapter.OnCategoryClickListener() {
			@Override
			public void onCategoryClick(int i) {
				try {
					// The last entry of the shortened tag list is "more": expand to all tags
					if (tagList != null && i == tagList.size() - 1) {
						// After expanding, the grid is sized for all tags and tagList is emptied.
						// Its size()-1 then becomes -1, so no later click reaches this branch.
						updateCategoryGridHeight(tags.size());
						adapter.removeDuplicates(tags);
						tagList.clear();
					} else {
						// Maps the grid index to that tag's header position in the flattened list
						// and passes the following index to the subclass.
						selectTag(tagPositions.get(i) + 1);
					}
				} catch (Exception e) {
				}
			}
		});

		pullToRefreshView = (PullToRefreshBases<T>) findView(R.id.speciallistview);
		// Only pull-down refresh is used; pull-up and scroll loading stay off.
		pullToRefreshView.setPullLoadEnabled(false);
		pullToRefreshView.setScrollLoadEnabled(false);
		pullToRefreshView.setOnRefreshListener(this);

		bottomView = (OldNewsDetailBottomView) findView(R.id.newsdetail_bottom_layout);
		bottomView.setItem(item);
		bottomView.hideBars();
		// Opening the bottom panel triggers a list refresh.
		onChanged();
	}

	private void onChanged() {
		OldNewsDetailBottomView.NewsDetailBottomViewListener bottomViewListener = bottomView.new
			NewsDetailBottomViewListener() {
			@Override
			public void onPanelOpen() {
				refreshList();
			}
		};
		bottomView.setNewsDetailBottomViewListener(bottomViewListener);
	}

	@Override
	protected void afterViewInit() {
		// Restores the saved refresh time, in seconds, for the label and for the staleness check;
		// the label needs milliseconds, hence the multiplication by 1000.
		lastRefreshTime = XmlUtils.getInstance(context).getKeyLongValue(refreshKey, 0);
		pullToRefreshView.setLastUpdatedLabel(TimerUtils.formatFreshDateTime(lastRefreshTime * 1000));
		// The cache is read only when the subclass reports no rows, so a view that still holds
		// rows is not reloaded from disk.
		if (getItemCount() == 0) {
			loadLocalData();
		}
	}

	private void loadLocalData() {
		loadingView.showLoading();
		// The disk read runs on a one-off HandlerThread. The result is posted to the main handler
		// as message 101, and the thread quits after handling its single message.
		HandlerThread thread = new HandlerThread("query");
		thread.start();
		Handler handler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				SpecialItemListEntity entity = (SpecialItemListEntity) AppUtil.loadDataFromLocate(currentActivity, cacheKey);
				Message msgPost = Message.obtain();
				msgPost.what = 101;
				msgPost.obj = entity;
				BaseNewsSpecialFragment.this.handler.sendMessage(msgPost);
				thread.quit();
			}
		};
		handler.sendEmptyMessage(1);
	}

	// 101: cached list loaded, 102: list saved to cache
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This handler is bound to the creating thread's looper, the main one. Both background
			// workers post here, so views are touched only on this thread.
			switch (msg.what) {
				case 101:
					SpecialItemListEntity entity = (SpecialItemListEntity) msg.obj;
					loadingView.hideLoading();
					// Passing false shows the cached items directly without writing them back to
					// cache.
					bindEntity(entity, false);
					// Example: a refresh saved 600 seconds ago gives 600000 ms, which is over the
					// 300000 ms limit, so a reload starts. A zero time always reloads.
					long currentTime = System.currentTimeMillis();
					// Refresh from the network when there is no cache or it is older than five minutes
					if (isEmptyEntity(entity) || (currentTime - lastRefreshTime * 1000) > 5 * 60 * 1000) {
						reloadData();
					}
					break;
				case 102:
					// Network results reach the list only after the cache write has finished.
					showItems(newsItems);
					break;
			}
		}
	};

	public void pauseBottomView() {
		bottomView.share();
	}

	public void refreshList() {
		if (pullToRefreshView != null) {
			pullToRefreshView.doPullRefreshing(true, 50);
		}
	}

	/**
	 * Subclasses can override both prefixes to keep their caches and refresh times apart from this
	 * page's.
	 */
	protected String getRefreshKeyPrefix() {
		return "special_list_refresh_";
	}

	protected String getCacheKeyPrefix() {
		return "special_list_file_";
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBases<T> refreshView) {
		requestData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBases<T> refreshView) {
	}

	protected List<NewItem> buildItemList(SpecialItemListEntity entity) {
		// Flattens the tag groups into header rows followed by their items. For example, tag A
		// with three items and then tag B gives [A, a1, a2, a3, B, ...], and B's header position
		// is 3 + 2 - 1 = 4. tags and tagPositions are rebuilt on every call.
		tags = new ArrayList<>();
		List<NewItem> allItems = new ArrayList<>();
		tagPositions.clear();
		List<SpecialItemListEntity.TagListEntity> tagItems = entity.getList();
		List<NewItem> items = new ArrayList<>();
		for (int i = 0; i < tagItems.size(); i++) {
			SpecialItemListEntity.TagListEntity tagEntry = tagItems.get(i);
			List<NewItem> list = tagEntry.getLists();
			NewItem tagItem = new NewItem();
			String tag = tagItems.get(i).getTag();
			tags.add(tag);
			tagPositions.add(items.size() + tags.size() - 1);
			tagItem.setTitle(tag);
			allItems.add(tagItem);
			for (int j = 0; j < list.size(); j++) {
				allItems.add(list.get(j));
				items.add(list.get(j));
			}
		}
		return allItems;
	}

	protected void openItemDetail(View view, int position) {
		NewItem entity = getNewItem(position);
		// Marks the row as read before opening the detail page.
		ReadStateUtils.markRead(currentActivity, view, entity);
		openNewsDetail(true, position);
	}

	protected void openNewsDetail(boolean isFromList, int index) {
		if (!AppUtil.isNetworkAvailable(context)) {
			ToastUtils.show(context, context.getString(R.string.nonet));
		} else {
			NewsItemEntity itemEntity = new NewsItemEntity();
			List<NewItem> items = new ArrayList<>();
			SlideNewsEntity slide = getSlideNewsEntity();
			// Slides come before list rows in the combined list sent to the detail page. A list
			// position is shifted by the slide count (3 slides, row 2 gives index 5), while slide
			// taps arriving through onIndexChanged pass their index unshifted.
			if (slide != null && slide.getLists() != null && slide.getLists().size() > 0) {
				List<NewItem> lists = new ArrayList<>();
				lists.addAll(getSlideNewsEntity().getLists());
				if (isFromList) {
					index += lists.size();
				}
				items.addAll(lists);
			}
			items.addAll(getListItems());
			itemEntity.setPosition(index);
			itemEntity.setLists(items);

			NewItem entity = items.get(index);
			entity.setRootMenuId(item.getRootMenuId());
			// Page source becomes the parent's source plus "/" plus the item title, or just the
			// title when the parent has none.
			entity.setPageSource(StringUtils.isEmpty(item.getPageSource()) ? entity.getTitle() : item.getPageSource() +
				"/" + entity.getTitle());
			Bundle bundle = new Bundle();
			bundle.putSerializable("entity", itemEntity);
			ActivityUtils.startNewsDetailActivity(context, new Intent(), bundle, entity, true);
		}
	}

	protected SlideNewsEntity getSlideNewsEntity() {
		return slideNewsView.getSlideEntity();
	}

	private void saveListCache(final SpecialItemListEntity entity) {
		// Saves on a one-off background thread, then posts message 102 so the main thread shows
		// newsItems.
		HandlerThread thread = new HandlerThread("save");
		thread.start();
		Handler handler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				AppUtil.saveDataToLocate(currentActivity, cacheKey, entity);
				thread.quit();
				Message msgPost = Message.obtain();
				msgPost.what = 102;
				BaseNewsSpecialFragment.this.handler.sendMessage(msgPost);
			}
		};
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onTabPauseFragment() {
		super.onTabPauseFragment();
		if (slideNewsView != null) {
			slideNewsView.stopPlay();
		}
	}

	@Override
	public void onTabResumeFragment() {
		super.onTabResumeFragment();
		if (slideNewsView != null) {
			slideNewsView.startPlay();
		}
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		if (slideNewsView != null) {
			slideNewsView.stopPlay();
		}
		if (videoView != null) {
			// Records the playing state so that onFragmentResume restarts only a video that was
			// playing.
			videoWasPlaying = videoView.isPlaying();
			videoView.pause();
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if (slideNewsView != null) {
			slideNewsView.startPlay();
		}
		if (videoView != null && videoWasPlaying) {
			videoView.start();
		}
	}

	@Override
	public void onIndexChanged(int index) {
		openNewsDetail(false, index);
	}

	/**
	 * Builds share data for the bottom bar from the topic's fields; the thumbnail serves as both
	 * the share image and the thumb.
	 */
	private void updateBottomShare(String id, String title, String link, String summary, String imageUrl) {
		NewsDetailEntity shareEntity = new NewsDetailEntity();
		shareEntity.setTitle(title);
		shareEntity.setContentid(id);
		shareEntity.setShare_url(link);
		shareEntity.setSummary(summary);
		shareEntity.setShare_image(imageUrl);
		shareEntity.setThumb(imageUrl);
		bottomView.setNewsDetail(null, shareEntity, findView(R.id.special_root_view));
	}

	@Override
	public void reloadData() {
		if (pullToRefreshView != null) {
			pullToRefreshView.doPullRefreshing(true, 50);
		}
	}

	protected abstract void showItems(List<NewItem> newItems);

	protected abstract int getItemCount();

	protected abstract void selectTag(int index);

	protected abstract NewItem getNewItem(int index);

	protected abstract BaseSlideNewsView createSlideView();

	protected abstract List<NewItem> getListItems();

	public void startVideo() {
		if (videoView != null) {
			videoView.start();
		}
	}

	public void pauseVideo() {
		if (videoView != null) {
			videoView.pause();
		}
	}

	public void releaseResources() {
		if (videoView != null) {
			videoView.onDestroy();
		}
		// Also cancels any pending request and ends a running pull-down refresh.
		cancelApiRequest(requestClient);
		if (pullToRefreshView != null) {
			pullToRefreshView.onPullDownRefreshComplete();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseResources();
		// Logs the time since the latest bind, and only when a top area was bound.
		if (topArea != null) {
			LogReporter.getInstance().logViewEvent(currentActivity, item.getAppid(), topArea.getContentid() + "",
				item.getTitle(), System.currentTimeMillis() - startTime, item.getSiteid(), item.getPageSource(), "",
					"0");
		}
	}

	private void updateCategoryGridHeight(int itemCount) {
		// Counts rows of four, rounded up: 8 entries give 2 rows and 10 give 3. The height is the
		// row count times one row dimension.
		int row = itemCount % 4 == 0 ? itemCount / 4 : itemCount / 4 + 1;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) categoryGridView.getLayoutParams();
		lp.height = getResources().getDimensionPixelSize(R.dimen.DIMEN_47DP) * row;
		categoryGridView.setLayoutParams(lp);
	}

	private void requestData() {
		requestClient = CTMediaCloudRequest.getInstance().requestSpecialListData(item.getContentid(), item.getSiteid(),
			SpecialItemListEntity.class, new CmsSubscriber<SpecialItemListEntity>(context) {
				@Override
				public void onSuccess(SpecialItemListEntity entity) {
					handleEntity(entity);
				}

				public void handleEntity(SpecialItemListEntity entity) {
					// Any success ends the refresh and saves the time, even for an empty entity,
					// which shows the no-data view instead.
					onRefreshComplete(true);
					if (!isEmptyEntity(entity)) {
						loadingView.hideLoading();
						bindEntity(entity, true);
					} else {
						loadingView.showNoData();
					}
				}

				@Override
				public void onFailure(String msg) {
					// A failure ends the refresh without saving the time, so the old refresh time
					// stays in place.
					onRefreshComplete(false);
					loadingView.showNoData();
				}
			});
	}

	private boolean isEmptyEntity(SpecialItemListEntity entity) {
		// An entity counts as empty only when both the top area and the tag list are missing;
		// either one alone is enough to bind.
		boolean emptyToparea = entity == null || entity.getToparea() == null;
		boolean emptyList = entity == null || entity.getList() == null || entity.getList().size() == 0;
		return emptyToparea && emptyList;
	}

	private void onRefreshComplete(boolean flag) {
		pullToRefreshView.onPullDownRefreshComplete();
		if (flag) {
			saveRefreshTime();
		}
	}

	private void saveRefreshTime() {
		String time = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
		lastRefreshTime = System.currentTimeMillis() / 1000;
		XmlUtils.getInstance(context).saveKey(refreshKey, lastRefreshTime);
		pullToRefreshView.setLastUpdatedLabel(time);
	}

	private void bindEntity(final SpecialItemListEntity entity, boolean flag) {
		if (!isEmptyEntity(entity)) {
			if (!TextUtils.isEmpty(entity.getTitle())) {
				titleView.setText(entity.getTitle());
			} else {
				titleView.setVisibility(View.GONE);
			}
			ActivityUtils.getIntegarl(currentActivity, "SYS_READ");
			// startTime resets on every bind, so the duration logged in onDestroy runs from the
			// latest bind.
			startTime = System.currentTimeMillis();
			bindTopArea(entity);
			if (entity.getDesc() != null && entity.getDesc().length() > 0) {
				summaryView.setVisibility(View.VISIBLE);
				summaryView.setText(entity.getDesc());
			}
			type = entity.getType();
			// Type 1 shows the category grid and type 2 hides it; other values leave its
			// visibility unchanged. The grid is filled below only for type 1.
			if (type == 1) {
				categoryLayout.setVisibility(View.VISIBLE);
			} else if (type == 2) {
				categoryLayout.setVisibility(View.GONE);
			}
			newsItems = buildItemList(entity);
			if (type == 1) {
				// Show at most seven tags followed by a "more" entry
				if (tags.size() >= 8) {
					List<String> tagList = new ArrayList<>();
					tagList.addAll(tags);
					// The copy keeps tags intact. Appending "more" to the sublist writes into the
					// copy, leaving tagList with eight entries.
					this.tagList = tagList.subList(0, 7);
					this.tagList.add(getResources().getString(R.string.more));
					updateCategoryGridHeight(this.tagList.size());
					adapter.removeDuplicates(this.tagList);
				} else {
					updateCategoryGridHeight(tags.size());
					adapter.removeDuplicates(tags);
				}
			}
			updateBottomShare(entity.getContentid(), entity.getTitle(), entity.getLink(), entity.getDesc(), entity
				.getThumb());
			// Network data (flag true) is cached first and then shown by message 102; cached data
			// is shown directly.
			if (flag) {
				saveListCache(entity);
			} else {
				showItems(newsItems);
			}
		}
	}

	private void bindTopArea(final SpecialItemListEntity entity) {
		topArea = entity.getToparea();
		if (topArea != null) {
			// Toptype 1 shows a single image, 2 hosts the slide view fed by the top area's thumbs,
			// and 3 embeds a video player; other values change nothing.
			switch (topArea.getToptype()) {
				case 1:
					topImageView.setVisibility(View.VISIBLE);
					topContainer.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(topArea.getThumb(), topImageView, ImageOptionsUtils
						.getListOptions(3));
					break;
				case 2:
					// The container is cleared first because it may still hold an earlier slide
					// view or video.
					topContainer.removeAllViews();
					topContainer.addView(slideNewsView);
					topContainer.setVisibility(View.VISIBLE);
					topImageView.setVisibility(View.GONE);
					SlideNewsEntity slideEntity = new SlideNewsEntity();
					slideEntity.setQtime(entity.getQtime());
					slideEntity.setLists(topArea.getThumbs());
					slideEntity.setTotal(topArea.getThumbstotal());
					slideNewsView.setSlideEntity(slideEntity);
					break;
				case 3:
					if (!currentStream.equals(topArea.getStream())) {
						currentStream = topArea.getStream();
						topContainer.removeAllViews();
						if (videoView != null) {
							// The previous player is destroyed before a new one replaces it.
							videoView.onDestroy(true);
						}
						videoView = new DetailIjkVideoView(context);
						videoView.findView(videoView.getFullScreenBtnId()).setVisibility(View.GONE);
						videoView.findView(videoView.getTopLayoutId()).setBackgroundColor(0);
						videoView.setVideoPath(currentStream);
						int screenWidth = ScreenUtils.getScreenWidth(currentActivity);
						// Gives a 16:9 frame at full screen width, e.g. 607 px high for a 1080 px
						// wide screen.
						int videoHeight = screenWidth * 9 / 16;
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, videoHeight);
						topContainer.setVisibility(View.VISIBLE);
						topContainer.addView(videoView, lp);
						// Auto-play is skipped when the page was opened from a live screen.
						if(!fromLive)
							videoView.handleStartBtnClick();
					}
					break;
			}
		}
	}

	public void autoStartVideo() {
		// Starts only for a video top area, and only when the player's state is none of 3, 4, 5 or
		// 6, so repeated calls do not start it again from those states.
		if (videoView != null && topArea != null && topArea.getToptype() == 3
			&& videoView.getCurrentState() != 4
			&& videoView.getCurrentState() != 3
			&& videoView.getCurrentState() != 5
			&& videoView.getCurrentState() != 6) {
			videoView.handleStartBtnClick();
		}
	}

	public void pauseVideoIfPlaying() {
		// Pauses only a video that is playing inside a video top area.
		if (videoView != null && topArea != null && topArea.getToptype() == 3
			&& videoView.isPlaying()) {
			videoView.pause();
		}
	}
}
