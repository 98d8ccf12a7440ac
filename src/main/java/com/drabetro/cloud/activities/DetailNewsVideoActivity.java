/*
 * Shows one video news item out of a list passed in the launching intent, and lets the user move
 * through that list. The detail is requested through NewsDataManager and handed to onDetailLoaded,
 * which builds a fresh NewsDetailVideoView, its description web view and a JsSdk. For "upload"
 * items it then fetches an ad before binding the player. Rotation, the lock button and the back
 * key share the locked and isLandscape flags, and onConfigurationChanged switches fullscreen on
 * and off. isLoading blocks retry, next and previous while a request is running, and each new load
 * first releases the previous video view. Both receivers registered in initData and the EventBus
 * subscriptions made in afterViewInit are undone in onDestroy.
 */
package com.drabetro.cloud.activities;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.drabetro.cloud.statusbar.CommentLoader;
import com.drabetro.cloud.helper.ContentActionHelper;
import com.drabetro.cloud.statusbar.NewsDataManager;
import com.drabetro.cloud.tracking.LogReporter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBNetStateEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.listener.ConnectionChangeReceiver;
import com.drabetro.cloud.listener.ItemReadEvent;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.NewsDetailTopBar;
import com.drabetro.cloud.views.NewsDetailVideoView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.webtrack.JsSdk;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.common.VoiceReadEvent;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.netease.youliao.newsfeeds.report.NNFTracker;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;


@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DetailNewsVideoActivity extends BaseActivity {
    /**
     * Registered in registerConnectionReceiver and unregistered without any check in onDestroy, so
     * the two calls must stay paired.
     */
    private ConnectionChangeReceiver connectionReceiver;

    private LoadingView loadingView;
  /**
   * Start of the NNF browse duration reported in onDestroy. It is reset on every successful detail
   * load.
   */
  private long startTime;
  /**
   * Start of the view duration sent to LogReporter in onDestroy. It is reset together with
   * startTime.
   */
  private long statStartTime;

  /**
   * Normally the list entry at position; openLink can replace it with an item built from a content
   * id without changing position.
   */
  NewItem currentItem;
  int position;
  NewsItemEntity newsEntity;
  private NewsDetailEntity detailEntity;

  private RelativeLayout toolbar;
  /**
   * Replaced in initData by the template value. Later branches test the values 1 to 4 to decide
   * fullscreen, comment and layout handling.
   */
  private int navType = 2;
  private NewsDetailTopBar topView;
  private NewsDetailVideoView videoView;
  private OldNewsDetailBottomView bottomView;
  private RelativeLayout contentLayout;
  private View topLayout;
  private ImageView headBackView;
  private ImageView headShareView;

  private JsSdk jsSdk;

  /**
   * Checked by onResume before the resume command is sent; onActivityResult sets it back to true.
   */
  private boolean needResume = true;
  @Override
  protected int getLayoutId() {
    return R.layout.aty_newsitemdetail_video;
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    // Registration happens before the extras are read, so onDestroy's unconditional unregister
    // still finds the receiver when the entity is missing.
    registerConnectionReceiver();
    Bundle bundle = getIntent().getExtras();
    // The caller sends the whole list as a serialized entity; the selected index is read from the
    // entity itself, while currentPosition is a separate extra passed on to bindVideoWithAd.
    newsEntity = (NewsItemEntity) bundle.getSerializable("entity");
    currentPosition = bundle.getInt("currentPosition", 0);
    if (newsEntity != null) {
      position = newsEntity.getPosition();
      // For example, a position of 2 selects the third element of getLists().
      currentItem = newsEntity.getLists().get(position);
      appId = currentItem.getAppid();
    } else {
      finishActi(this,1);
    }
    navType = TemplateManager.getNavType(this);

    // A specific error string on the entity forces nav type 3, overriding the template value.
    if (newsEntity != null && newsEntity.getError() != null && newsEntity.getError().equals("-10086")){
      navType = 3;
    }
      // Unregistered in onDestroy together with the connection receiver.
      registerVolumeReceiver();

      // Only nav type 4 combined with app id 4 starts with a transparent status bar and hidden
      // system UI; onScroll toggles the same settings afterwards.
      if (navType == 4 && currentItem.getAppid() == 4) {
          ActivityUtils.setStatusBarTransparent(activity);
          getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);
      }
    getWindow().setFormat(PixelFormat.TRANSLUCENT);
  }

    private void registerConnectionReceiver() {
        connectionReceiver = new ConnectionChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionReceiver, filter);

    }

  private View taskbarView;
  private int currentPosition;

  @Override
  protected void initView() {

      // Relies on navType and currentItem having already been set by initData, because the top bar
      // is built from both.
      taskbarView = findView(R.id.top_taskbar);
      toolbar = (RelativeLayout) findView(R.id.top_toolbar);
      headBackView = (ImageView) findView(R.id.head_back_iv);
      headShareView = (ImageView) findView(R.id.head_share_iv);
      headBackView.setOnClickListener(this);
      headShareView.setOnClickListener(this);
      topLayout = findView(R.id.newsdetail_top_layout);// 顶部标题栏控件
      bottomView = (OldNewsDetailBottomView) findView(R.id.newsdetail_bottom_layout);// 底部操作及评论列表控件


      topView = new NewsDetailTopBar(this, this,navType,currentItem);
      contentLayout = (RelativeLayout) findView(R.id.video_content);
      loadingView = (LoadingView) findView(R.id.loading_view);
      // Touches on the loading overlay go to this activity's touch handling, which the base class
      // provides.
      loadingView.setOnTouchListener(this);
      loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
          @Override
          public void onRetry() {
              // Retry reloads the list entry at position, not an item opened through openLink. It
              // does nothing while a request is in flight, so two loads never overlap.
              if (newsEntity != null) {
                  if (isLoading) {
                      return;
                  }
                  currentItem = newsEntity.getLists().get(position);
                  loadNewsItem(currentItem,false);
              }
          }
    });
      // Nav type 4 drops the title bar. On KitKat and later the taskbar view is resized to the
      // status bar height so content starts below the status bar; on older releases it is hidden.
      if (navType == 4){
          topLayout.setVisibility(View.GONE);
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
              int screenWidth = ScreenUtils.getScreenWidth(this);
              LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, ActivityUtils.getStatusBarHeight(this));
              taskbarView.setLayoutParams(params);
          }else {
              taskbarView.setVisibility(View.GONE);
          }
      }
  }

  @Override
  protected void onResume() {
      super.onResume();
      // Nothing is sent before the first detail load, because sendPlayerCommand ignores a null
      // video view. Exceptions are printed and otherwise ignored.
      try {
          if (needResume) {
              sendPlayerCommand('r');

          }

      } catch (Exception e) {
          e.printStackTrace();
      }
  }
    private int titleBarHeight;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here; other keys go to the default handling. With back pressed: a locked
        // screen is unlocked first, landscape returns to portrait, and only portrait actually
        // leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!locked) {
                if (isLandscape) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // Fullscreen is left right away instead of waiting for onConfigurationChanged.
                    // The orientation is then returned to sensor control after one second so the
                    // user can rotate freely again.
                    exitFullscreen();
                    restoreOrientationDelayed();
                } else {
                    handleBack(1);
                }
            } else {
                // Mirrors the unlock branch of the lock button in onClick, resetting the button
                // icon and the sensor orientation.
                locked = false;
                findView(R.id.ib_lock_button).setBackgroundResource(R.drawable.ic_lock);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                ToastUtils.show(getApplication(), getResources().getString(R.string.unlocked));
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void handleBack(int animal) {
        // Finishes only when the bottom view reports its bars hidden. Otherwise nothing happens
        // here, although onKeyDown still consumes the back key.
        if (bottomView.isBarsHidden()) {
            sendPlayerCommand('d');
            finishWithResult(animal);
        }
    }

    private void finishWithResult(int animal) {
        // The result carries no extras; the caller only receives RESULT_OK.
        Intent intent = new Intent();
        this.setResult(RESULT_OK, intent);
        finishActi(this,animal);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_iv:
            case R.id.newsdetail_top_back:
            case R.id.three_newsdetail_top_back:
                handleBack(1);
                break;
            case R.id.head_share_iv:
            case R.id.three_newsdetail_top_more:
                bottomView.share();
                break;
            case R.id.newsdetail_top_close:
                finishActi(this,1);
                break;
            case R.id.newsdetail_top_commentnum:
                bottomView.openCommentFloor();
                break;
            // All five zoom and back ids flip the requested orientation: landscape goes to
            // portrait, anything else goes to landscape. The fullscreen switch follows from
            // onConfigurationChanged, and sensor control returns after one second. Nothing happens
            // while the screen is locked.
            case R.id.viewzoom:
            case R.id.ad_video_zoom:
            case R.id.ad_video_back:
            case R.id.iv_videoback:
            case R.id.iv_fail_videoback:

                if (!locked) {
                    if (isLandscape) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    restoreOrientationDelayed();
                }

                break;

            // Toggles the lock. API 18 and later can request SCREEN_ORIENTATION_LOCKED, which
            // keeps the current orientation. Older releases instead compute a fixed orientation
            // from the display rotation in getSuitableOrientation.
            case R.id.ib_lock_button:
                if (!locked) {
                    ToastUtils.show(getApplication(), getResources().getString(R.string.locked));
                    locked = true;
                    v.setBackgroundResource(R.drawable.ic_locked);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    } else {
                        setRequestedOrientation(getSuitableOrientation());
                    }
                } else {
                    ToastUtils.show(getApplication(), getResources().getString(R.string.unlocked));
                    locked = false;
                    v.setBackgroundResource(R.drawable.ic_lock);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
                break;
        }
    }

    /**
     * Moves forward by launching a new detail activity for the next entry and finishing this one,
     * rather than reloading in place. Example: in a list of 5, position 3 advances to 4, while
     * position 4 only shows the no-more toast.
     */
    final void playNext() {
        if (newsEntity == null || isLoading) {
            return;
        }
        if (position < newsEntity.getLists().size() - 1) {
            position++;
            // Tells subscribers which index has now been read.
            EventBus.getDefault().post(new ItemReadEvent(position));
            currentItem = newsEntity.getLists().get(position);
            // The position is written back into the entity so the next activity's initData picks
            // the same index out of the serialized list.
            newsEntity.setPosition(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", newsEntity);
            bundle.putSerializable("newItem", currentItem);
            ActivityUtils.startNewsDetailActivity(this,new Intent(),bundle,currentItem,true);
            finishActi(this,1);
        } else {
            showToast(R.string.no_more_news);
        }

    }

    /**
     * Mirror of playNext. At position 0 it only shows the toast; otherwise it launches the
     * previous entry and finishes this activity.
     */
    final void playPrevious() {
        if (newsEntity == null || isLoading) {
            return;
        }
        if (position != 0) {
            position--;
            EventBus.getDefault().post(new ItemReadEvent(position));
            currentItem = newsEntity.getLists().get(position);
            newsEntity.setPosition(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", newsEntity);
            bundle.putSerializable("newItem", currentItem);
            ActivityUtils.startNewsDetailActivity(this,new Intent(),bundle,currentItem,true);
            finishActi(this,1);
        } else {
            showToast(R.string.no_more_news);
        }
    }
  /**
   * While locked, zoom clicks are ignored and back unlocks instead of leaving. isLandscape changes
   * only in onConfigurationChanged, and only when a video view exists.
   */
  private boolean locked = false;
  private boolean isLandscape = false;

    /**
     * Maps the current display rotation to a fixed orientation, used to lock the screen on older devices.
     */
    @TargetApi(9)
    private int getSuitableOrientation() {
        // isRotatedScreen starts as width greater than height and is flipped for 90 and 270 degree
        // rotations, so it ends up true when the device's natural orientation is landscape.
        // Example: a phone upright at ROTATION_0 with width less than height gives false and maps
        // to PORTRAIT. The same phone at ROTATION_90 reports width greater than height, the flip
        // makes it false, and the second switch gives LANDSCAPE.
        int orientation;
        int sensorOrientation = getDisplayRotation();
        boolean isRotatedScreen = ((ScreenUtils.getScreenWidth(this) > ScreenUtils
                .getScreenHeight(this)));
        if (sensorOrientation == Surface.ROTATION_90
                || sensorOrientation == Surface.ROTATION_270) {
            isRotatedScreen = !isRotatedScreen;
        }
        // On devices whose natural orientation is landscape, every rotation maps to the
        // orientation a quarter turn away from the phone mapping below.
        if (isRotatedScreen) {
            switch (sensorOrientation) {
                default:
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    // Builds older than the version check fall back to the non-reversed constant,
                    // so two rotations can map to the same orientation there.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    } else {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    }
                    break;
                case Surface.ROTATION_270:
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    } else {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    }
                    break;
            }
        } else {
            switch (sensorOrientation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    } else {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    }
                    break;
                case Surface.ROTATION_270:
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    } else {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    }
                    break;
                case Surface.ROTATION_90:
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }

    /**
     * Calls getRotation through reflection. If the lookup or the call throws, the result stays 0,
     * which equals ROTATION_0. Older releases use getOrientation instead.
     */
    private int getDisplayRotation() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            int rotation = 0;
            try {
                Method mGetRotation = display.getClass().getDeclaredMethod("getRotation");
                rotation = (Integer) mGetRotation.invoke(display);
            } catch (Exception e) {
            }
            return rotation;
        } else {
            return display.getOrientation();
        }
    }
    /**
     * Makes every forced orientation temporary: one second later control returns to the sensor.
     * The Handler posts to the looper of the thread that calls this method, which is the UI thread
     * for all callers shown.
     */
    private void restoreOrientationDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }, 1000);
    }
    /**
     * Skipped when the bottom view's parameters fail its check or no item is set. The response
     * updates the top bar's count, and for nav types 3 and 4 the bottom bar's count as well.
     * Failures are ignored.
     */
    public void loadComments() {
        if (!bottomView.checkParams() || currentItem == null) {
            return;
        }
        String contentid = currentItem.getContentid() + "";
        CommentLoader.load(activity, false, bottomView.getTopicId(), contentid, 1,
                15, currentItem.getAppid(), new CommentLoader.CommentCallback() {
                    @Override
                    public void onLoaded(boolean isFirst, TopicLoadResp resp) {
                        // Responses are dropped when commenting is disabled for the app, or when
                        // there is no response.
                        if (!ActivityUtils.isCanComment(activity) || resp == null) {
                            return;
                        }

                        topView.setCommentCount(resp.cmt_sum);
                        if (navType == 3 || navType == 4) {
                            bottomView.setCommentNums(resp.cmt_sum);
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                    }
                });
    }

    @Override
    protected void afterViewInit() {
        // The bottom view is configured and its listener installed before the first load, so
        // callbacks fired during loading already reach this activity.
        bottomView.setNavTypeAndItem(navType, currentItem);
        setupBottomViewListener();
        // Subscribes by method name; the methods onNetStateListener and onVoiceReadStateChanged
        // must keep these names and signatures. onDestroy removes the subscriptions.
        EventBus.getDefault().register(this, "onNetStateListener",
                EBNetStateEntity.class);
        EventBus.getDefault().register(this,"onVoiceReadStateChanged",
                VoiceReadEvent.class);
        if (newsEntity != null) {
            loadNewsItem(currentItem,false);
        }
    }

  public void onVoiceReadStateChanged(VoiceReadEvent entity) {
      // Only state 1 triggers the 'p' player command; every other state is ignored.
      if (entity.state == 1) {
          sendPlayerCommand('p');
      }
  }

  private void setupBottomViewListener() {
      // The listener type is an inner class of OldNewsDetailBottomView, so it has to be created
      // through the bottomView instance.
      OldNewsDetailBottomView.NewsDetailBottomViewListener listener = bottomView.new NewsDetailBottomViewListener() {
          @Override
          public void onZanBefore() {
              // The like button is marked selected before the base handler runs.
              findView(R.id.newsdetail_bottom_operation_zan).setSelected(true);
              super.onZanBefore();
          }

          @Override
          public void onPrevious() {
              playPrevious();
          }

          @Override
          public void onNext() {
              playNext();
          }
          @Override
          public void onPanelOpen() {
              // Reloads the list entry at position in place, replacing any item opened through a
              // link.
              if (newsEntity != null) {
                  currentItem = newsEntity.getLists().get(position);
                  loadNewsItem(currentItem,false);
              }
          }

          @Override
          public void onCommentsLoaded() {
              loadComments();
          }
      };
      bottomView.setNewsDetailBottomViewListener(listener);
  }

    /**
     * A null item does nothing and leaves isLoading untouched. Otherwise the topic id is cleared
     * and showLoading tears down the current video view and sets isLoading. The request then ends
     * in onDetailLoaded or showLoadError, and either one clears isLoading again.
     */
    private void loadNewsItem(NewItem item,boolean isAblum) {
        if (null != item) {
            bottomView.setTopicId(0L);
            showLoading(isAblum);
            NewsDataManager.getInstance().requestDetail(this,item,
                    new NewsDataManager.NewsDetailCallback() {
                        @Override
                        public void onSuccess(NewsDetailEntity entity) {
                            onDetailLoaded(entity);
                        }

                        @Override
                        public void onFailure(String errStr) {
                            showLoadError(errStr);
                        }
                    });
        }
    }

  private void showLoading(boolean isAblum) {
    releaseVideo();
    isLoading = true;
    loadingView.showLoading();
  }

  /**
   * Clearing isLoading here lets the retry handler in initView start another request.
   */
  private void showLoadError(String errorSr) {
    isLoading = false;
    loadingView.showLoadFail();
  }
  // 以下为加载并显示新闻详情

  private void onDetailLoaded(NewsDetailEntity entity) {
    // isLoading is cleared even when the entity is null, so next, previous and retry work again.
    isLoading = false;

      // Posted on every completed load, whether the entity is null or not.
      EventBus.getDefault().post(new EBVideoPlayStatusEntity(this));

      if (entity != null) {
      startTime = System.currentTimeMillis();
      statStartTime = System.currentTimeMillis();

      detailEntity = entity;
      // The statistics request is sent only when the detail carries a non-empty stat URL.
      if (!TextUtils.isEmpty(detailEntity.getStat_url())) {
        CTMediaCloudRequest.getInstance().requestStartTJ(detailEntity.getStat_url());
      }
     // Any running audio service is released before the new video view is created.
     EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));

      // A new view is built for each load; the previous one was removed by releaseVideo inside
      // showLoading.
      videoView = new NewsDetailVideoView(this, currentItem);
      videoView.getVideoDescribe().setOnTouchListener(this);
      // JsSdk is bound to the description web view, and the NewsWebViewClient sends every link
      // tapped there to openLink.
      jsSdk = new JsSdk(this, videoView.getVideoDescribe());
      jsSdk.setNewItem(currentItem);
      NewsWebViewClient webViewClient = new NewsWebViewClient(activity, jsSdk, null);
      videoView.setNewsWebViewClient(webViewClient);
      videoView.setnavType(navType);
      // Nav type 4 hides the toolbar and taskbar before adding the view. Other types add it at
      // index 0, so it is drawn beneath the layout's other children.
      if (navType == 4){
          showVideoFullscreen();
      }else {
          contentLayout.addView(videoView,0);
      }

      bottomView.setNewsDetail(videoView.getVideoDescribe(), detailEntity, findViewById(R.id.newdetail_main));

      // Comments are preloaded only for nav types 1, 3 and 4, matching the checks in loadComments
      // and onActivityResult.
      if (navType == 1 || navType == 3 || navType == 4) {
        bottomView.loadCommentsThenReply(false);
      }

      videoView.bindNewsDetail(entity, this, this);

      // Only "upload" details go through the ad step, and there the loading view is hidden by the
      // ad callbacks. Every other type hides it right away.
      if ("upload".equals(entity.getType())) {
        loadAdThenPlay(entity,this);
      } else {
        loadingView.hideLoading();
      }
      ActivityUtils.getIntegarl(activity, "SYS_READ");
      // A poster is requested only when the item's poster id is non-zero.
      if (currentItem.getPoster_id() != 0) ActivityUtils.getPoster(this, currentItem.getPoster_id(), false);
    } else {
   loadingView.hideLoading();
    }
  }

  /**
   * Forwards a one-character command to the current video view. It is a no-op before the first
   * load and after releaseVideoInternal sets the view to null. The characters used here are 'r',
   * 'p' and 'd'.
   */
  private void sendPlayerCommand(char c) {
    if (null != videoView) {
        videoView.onStateChanged(c);
    }
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Set back to true on every result, whatever the request code.
    needResume = true;
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case 500: {
          // A missing result intent produces an empty draft.
          bottomView.setDraft(data != null ? data.getStringExtra("draft") : "");
        }
        // 500 falls through so the comments are refreshed as well
        case 501:{
          if (navType == 1 || navType == 3 || navType == 4){
            loadComments();
          }
        }
      }
    }

    // Every result is also forwarded to the description web view.
    if (videoView != null && videoView.getVideoDescribe() != null) {
      videoView.getVideoDescribe().onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Rotation changes fullscreen only while no detail is loaded or the detail type is "upload";
    // other types keep their layout. Without a video view, isLandscape is left unchanged.
    if (detailEntity == null || "upload".equals(detailEntity.getType())) {
      if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        if (videoView != null) {
          isLandscape = true;
          enterFullscreen();
        }

      } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        if (videoView != null) {
          isLandscape = false;
          exitFullscreen();
        }
      }
    }
  }

  /**
   * Nav types 1 to 4 all hide the bottom view, and only type 1 also hides the top layout.
   * FLAG_FULLSCREEN is then added to the window.
   */
  private void enterFullscreen() {
    if (videoView != null) {
      if (navType == 1) {
        topView.setTopLayoutVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
      } else if (navType == 2) {
        bottomView.setVisibility(View.GONE);
      } else if (navType == 3){
        bottomView.setVisibility(View.GONE);
      }else if (navType == 4){
        bottomView.setVisibility(View.GONE);
      }

      videoView.setFullScreen(true);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
  }



  private void exitFullscreen() {
    if (videoView != null) {
      if (navType == 1) {
        topView.setTopLayoutVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
      } else if (navType == 2) {
        bottomView.setVisibility(View.VISIBLE);
      } else if (navType == 3){
        bottomView.setVisibility(View.VISIBLE);
      } else if (navType == 4){
        bottomView.setVisibility(View.VISIBLE);
      }

      videoView.setFullScreen(false);
      // Window.setFlags only changes the bits in the mask. Because the mask is FLAG_FULLSCREEN,
      // this call clears fullscreen and leaves FLAG_LAYOUT_NO_LIMITS untouched.
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
  }

  @Override
  protected void onDestroy() {
      super.onDestroy();
    // The browse time and played progress are reported before releaseVideo, because releaseVideo
    // sets videoView to null. Only items with NNF info, an "upload" detail and a live view are
    // reported.
    if (currentItem != null && currentItem.getNnfNewsInfo() != null) {//新闻浏览统计
      if (detailEntity != null && "upload".equals(detailEntity.getType())) {
        if (videoView != null) {
          int playedProgress = videoView.getProgress();
          NNFTracker.getInstance().trackNewsBrowse(currentItem.getNnfNewsInfo(),
                  System.currentTimeMillis()- startTime,playedProgress);
        }
      }
    }
      // The 'd' command goes out first, and then the view is torn down.
      sendPlayerCommand('d');
      releaseVideo();

      EventBus.getDefault().unregister(this);
      // Both receivers are unregistered without a check; unregisterReceiver throws
      // IllegalArgumentException for a receiver that was never registered, which is why initData
      // registers them first.
      unregisterReceiver(volumeReceiver);
      //取消网络变化监听
      unregisterReceiver(connectionReceiver);
      NewsDataManager.getInstance().release();
      // Logged only after a successful load. The duration runs from statStartTime, and the content
      // id comes from the loaded detail.
      if(null!=detailEntity){
        LogReporter.getInstance().logViewEvent(this, currentItem.getAppid(), detailEntity.getContentid() + "", currentItem.getTitle(), (System.currentTimeMillis() - statStartTime), currentItem.getSiteid(), currentItem.getPageSource(),"","0");
      }

  }

  private void releaseVideo() {
      releaseVideoInternal();
  }

  /**
   * Stops and destroys the optional YK web view and the description web view, then releases the
   * player. Finally it removes the view from the layout and clears the field. The 'd' command must
   * be sent before the field is cleared, or sendPlayerCommand would drop it.
   */
  private void releaseVideoInternal() {
      if (videoView != null) {
          if(videoView.getYKVideoview() != null){
              videoView.getYKVideoview().stopLoading();
              sendPlayerCommand('d');

              videoView.resumeDescribe();
              videoView.getYKVideoview().destroyDelegate();
          }

          videoView.getVideoDescribe().stopLoading();
          videoView.getVideoDescribe().destroyDelegate();

          if (videoView.getVideoView() != null) {
              videoView.getVideoView().release();
          }


          contentLayout.removeView(videoView);
          videoView = null;
      }
  }

  /**
   * ContentActionHelper turns the URL into an action type. Types 1 to 4 go to the bottom view's
   * share, praise, collect and comment floor. Types 5 and 6 replace currentItem with an item built
   * from the content id, passing 4 or 5 as the second constructor argument, and reload in place
   * without changing position. Other types are ignored.
   */
  private void openLink(String url) {
      ContentActionHelper.handleUrl(activity, currentItem, url,
              new ContentActionHelper.ContentActionListener() {
                  @Override
                  public void onAction(int type, String contentId) {
                      switch (type) {
                          case 1:
                              bottomView.share();
                              break;
                          case 2:
                              bottomView.praise();
                              break;
                          case 3:
                              bottomView.toggleCollect();
                              break;
                          case 4:
                              bottomView.openCommentFloor();
                              break;
                          case 5:
                              currentItem = new NewItem(contentId, 4);
                              loadNewsItem(currentItem, true);
                              break;
                          case 6:
                              currentItem = new NewItem(contentId, 5);
                              loadNewsItem(currentItem, true);
                              break;
                      }
                  }
              });
  }
  @Override
  protected void onPause() {
    super.onPause();
      // Every pause sends the 'p' command, and onResume sends 'r' when needResume is set.
      sendPlayerCommand('p');
  }

    /**
     * @param entity
     *            网络切换刷新视频界面
     */
    public void onNetStateListener(EBNetStateEntity entity) {
        // Only events reporting a connection, with a view present, reset the video view;
        // disconnects are ignored.
        if (entity.isConnected && videoView != null) {
            videoView.releaseVideo();
        }

    }
  /**
   * Takes over every URL load in the description view: the base handler still runs, but the URL
   * goes to openLink and true is returned, so the web view never navigates by itself. When a page
   * finishes, ContentActionHelper binds the page to the current item and bottom view.
   */
  public class NewsWebViewClient extends CmsWebViewClient {

    public NewsWebViewClient(Context context, JsSdk jsSdk, ProgressBar progressBar) {
      super(context, jsSdk, progressBar);
    }

    @Override
    public boolean shouldOverrideUrlLoading(CmsWebView view, String url) {
      super.shouldOverrideUrlLoading(view, url);
      openLink(url);
      return true;
    }

    @Override
    public void onPageFinished(CmsWebView view, String url) {
      super.onPageFinished(view, url);
      ContentActionHelper.bindWebView(activity, currentItem, view,bottomView);
    }
  }

  /**
   * Items with NNF info skip the ad request and bind the player at once with a null ad. Without
   * braces, the else covers only the requestAd statement. Both callbacks re-check videoView,
   * because a new load or onDestroy may release it before the ad response arrives. A failure still
   * binds the video, just with a null ad.
   */
  private void loadAdThenPlay(final NewsDetailEntity entity, final View.OnClickListener onclick) {
    if ( currentItem!= null && currentItem.getNnfNewsInfo() != null) {
      loadingView.hideLoading();
      videoView.bindVideoWithAd(entity, onclick, null,currentPosition);
    }else
    CTMediaCloudRequest.getInstance().requestAd(AdEntity.class, new CmsSubscriber<AdEntity>(this){

      @Override
      public void onSuccess(AdEntity adEntity) {
        onAdLoaded(adEntity);
      }
      public void onAdLoaded(AdEntity data) {
        loadingView.hideLoading();
        if(videoView != null){
          videoView.bindVideoWithAd(entity, onclick, data,currentPosition);
        }
      }

      @Override
      public void onFailure(String result) {
        loadingView.hideLoading();
        if(videoView != null){
          videoView.bindVideoWithAd(entity, onclick, null,currentPosition);
        }
      }

    });

  }

  /**
   * Set by showLoading and cleared by onDetailLoaded and showLoadError. While it is set, retry,
   * playNext and playPrevious do nothing.
   */
  private boolean isLoading;

  private void registerVolumeReceiver() {
      //注册广播监听系统音量变化
      IntentFilter filter = new IntentFilter();
      // The action is given as a string literal, and the receiver below compares against the same
      // string.
      filter.addAction("android.media.VOLUME_CHANGED_ACTION");
      registerReceiver(volumeReceiver, filter);
  }

  private BroadcastReceiver volumeReceiver = new BroadcastReceiver() {

      @Override
      public void onReceive(Context context, Intent intent) {
          if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
            // Every volume change posts a Boolean true on the default EventBus, reaching any
            // subscriber for Boolean events.
            EventBus.getDefault().post(true);
          }
      }
  };

  @JavascriptInterface
  public boolean isClient() {
        return true;
    }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Only app id 4 with nav type 4 reacts to scrolling. Per the platform's gesture
        // convention, distanceY is the previous y minus the current y, so a finger moving from 500
        // to 480 gives 20 and shows the toolbar and system UI, while a downward move hides them.
        // View.VISIBLE is 0 and clears all system UI flags, while View.INVISIBLE is 4, the same
        // bit as SYSTEM_UI_FLAG_FULLSCREEN.
        if (currentItem!= null && currentItem.getAppid() == 4) {
          if (distanceY > 0 && navType == 4) {
            toolbar.setVisibility(View.VISIBLE);
            getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
            taskbarView.setVisibility(View.INVISIBLE);
          } else if (distanceY <= 0 && navType == 4) {
            toolbar.setVisibility(View.GONE);
            getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);
            taskbarView.setVisibility(View.GONE);
          }
        }
    return super.onScroll(e1,e2,distanceX,distanceY);
  }

  /**
   * Called only from onDetailLoaded for nav type 4. It hides the toolbar and taskbar when they
   * exist, then adds the new video view at index 0 like the other nav types.
   */
  private void showVideoFullscreen() {
        titleBarHeight = getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP);
        if (toolbar != null){
            toolbar.setVisibility(View.GONE);
        }
      if (taskbarView != null){
        taskbarView.setVisibility(View.GONE);
      }
        contentLayout.addView(videoView,0);
    }
    private int appId;

}
