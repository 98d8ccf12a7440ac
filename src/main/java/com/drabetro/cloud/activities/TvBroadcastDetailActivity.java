/*
 * Plays a TV channel stream in a player sized to the channel's aspect ratio, with a horizontal
 * strip of dates and a pager of per-date program lists below it. The item arrives in the intent,
 * and initView builds the date list (past catch-up days, today, then preview days), which the
 * pager adapter and the program dialog both use. The strip and the pager share one index: tapping
 * a date or an arrow moves the pager, and each page change re-highlights the strip. Program status
 * events over EventBus switch the player between the channel stream and a program's stream.
 * Playing state is remembered across onPause and onResume unless the player was in a tiny window.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.adapters.TvBProgramViewPagerAdapter;
import com.drabetro.cloud.adapters.TvBroadcastDateAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.Rate;
import com.drabetro.cloud.entities.TvBroadcastDateEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.cloud.helper.TvBroadcastControlHelper;
import com.drabetro.cloud.views.BroadcastSharePopup;
import com.drabetro.cloud.views.TvBroadcastProgramDialogFragment;
import com.drabetro.cloud.views.TvPlayerView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.zt.player.BaseIjkVideoView;
import com.zt.player.CTUtils;
import com.zt.player.EBFloatVideoEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements FullScreenListener so the player can call back around fullscreen changes; only
 * beforeExitFullWindow does any work.
 */
public class TvBroadcastDetailActivity extends BaseFragmentActivity implements BaseIjkVideoView.FullScreenListener {
    private LinearLayout mainLayout;
    private TvPlayerView playerView;
    //回放时间的list
    private RecyclerView dateRecyclerView;
    private TextView scrollLeftView;
    private TextView scrollRightView;
    //回放日期数据
    private ArrayList<TvBroadcastDateEntity> dateEntities;
    private TvBroadcastDateAdapter dateAdapter;
    //节目列表
    private ViewPager programViewPager;
    private TvBProgramViewPagerAdapter programAdapter;
    private TvBroadcastProgramDialogFragment programDialog;
    //选中的日期索引
    private int selectedDateIndex;
    private BroadcastSharePopup shareHelper;
    private TvBroadcastItemEntity itemEntity;
    /**
     * Read from the intent extra "type", defaulting to 1; only type 1 gets screen rotation plus
     * the fullscreen and tiny window buttons.
     */
    private int type;
    private TvBroadcastControlHelper controlHelper;

    /**
     * Captured in onPause so that onResume restarts only playback that was running before.
     */
    private boolean wasPlayingBeforePause = false;
    /**
     * Recorded just before the player handles a back press; true when the player was in tiny
     * window mode then, which makes onPause leave it alone.
     */
    private boolean wasTinyWindow = false;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_tv_broadcast_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            itemEntity = (TvBroadcastItemEntity) getIntent().getSerializableExtra("itemEntity");
            type = getIntent().getIntExtra("type", 1);
        }
        // Every later step dereferences itemEntity, so a missing extra ends the screen here.
        if (itemEntity == null) {
            finish();
            return;
        }
        // Starts in live mode; changeProgramStatus changes this flag when a program's status
        // arrives.
        itemEntity.setPlayBack(false);
        wasTinyWindow = false;//清除对悬浮窗的记录
        EventBus.getDefault().post(new EBFloatVideoEntity(1389));
        // Registers changeProgramStatus by name for ContentItem events; onDestroy unregisters this
        // activity.
        EventBus.getDefault().register(this, "changeProgramStatus", TvLivesDetailEntity.ContentItem.class);
    }

    @Override
    protected void initView() {
        ActivityUtils.setStatusBarTransparent(this);
        mainLayout = (LinearLayout) findView(R.id.main_view);
        TextView backView = (TextView) findView(R.id.title_left);
        BgTool.setTextColorAndIcon(this, backView, R.string.text_icon_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before onBackPressed so onPause can tell whether the player was in a
                // tiny window.
                wasTinyWindow = playerView.isTinyWindow();
                playerView.onBackPressed();
            }
        });
        int width = CTUtils.getScreenWidth(this);
        // A missing rate or a zero width part falls back to 16:9, which also keeps the divisions
        // below from dividing by zero.
        if (itemEntity.getRate() == null || itemEntity.getRate().getX() == 0) {
            itemEntity.setRate(new Rate(16, 9));
        }
        // Integer division, e.g. a 1080 px wide screen at 16:9 gives 1080 * 9 / 16 = 607 px.
        int height = width * itemEntity.getRate().getY() / itemEntity.getRate().getX();
        View innerView = findViewById(R.id.top_inner_layout);
        ViewGroup.LayoutParams topLayoutParams = innerView.getLayoutParams();
        topLayoutParams.width = width;
        topLayoutParams.height = height;
        innerView.setLayoutParams(topLayoutParams);
        // Only an exact 4:3 rate gets the 4:3 background; every other ratio uses the 16:9 one.
        if (itemEntity.getRate().getX() == 4 && itemEntity.getRate().getY() == 3) {
            innerView.setBackgroundResource(R.drawable.tv_bj_4v3);
        } else {
            innerView.setBackgroundResource(R.drawable.tv_bj_16v9);
        }
        playerView = (TvPlayerView) findView(R.id.video_view);
        // Plays the first video entry, so the item needs at least one video.
        playerView.setVideoPath(itemEntity.getVideo().get(0).getUrl());
        playerView.setFullScreenListener(this);
        playerView.setOriginWidth(width);
        playerView.setOriginHeight(height);
        playerView.setOwner(getClass().getName());
        //电视台直播的横屏播放控制
        playerView.setOrientationEnable(type == 1);
        playerView.getFullScreenBtn().setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        playerView.getTinyWindowBtn().setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        int tinyWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP);
        // The tiny window keeps the same ratio, e.g. 400 px wide at 4:3 gives 400 * 3 / 4 = 300 px
        // high.
        int tinyHeight = tinyWidth * itemEntity.getRate().getY() / itemEntity.getRate().getX();
        playerView.setTinyVideoWidthHeight(tinyWidth, tinyHeight);
        //处理16:9 4:3的显示
        ViewGroup.LayoutParams playerLayoutParams = playerView.getLayoutParams();
        playerLayoutParams.width = width;
        playerLayoutParams.height = height;
        playerView.setLayoutParams(playerLayoutParams);
        //初始化日期list
        initDateList();
        //初始化节目列表
        initProgramPager();
    }

    private void initProgramPager() {
        programViewPager = (ViewPager) findView(R.id.program_viewpager);
        // dateEntities must already exist, so initDateList has to run before this method.
        programAdapter = new TvBProgramViewPagerAdapter(getSupportFragmentManager(), dateEntities, itemEntity);
        programViewPager.setAdapter(programAdapter);
        programViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes and setCurrentItem calls both land here, keeping the date strip highlight
                // in step with the visible page.
                selectDate(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on the page for today, the index createDateList stored.
        switchToDate(selectedDateIndex);
    }

    private void initDateList() {
        dateRecyclerView = (RecyclerView) findView(R.id.date_recyclerview);
        scrollLeftView = (TextView) findView(R.id.scroll_left);
        scrollLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing on the first date, so the index never goes below 0.
                if (selectedDateIndex > 0) {
                    switchToDate(selectedDateIndex - 1);
                }
            }
        });
        BgTool.setTextColorAndIcon(this, scrollLeftView, R.string.text_icon_scroll_left, com.drabetro.maoming.R.color.color_999999, true);
        scrollRightView = (TextView) findView(R.id.scroll_right);
        scrollRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing on the last date, so the index never passes the end of the list.
                if (selectedDateIndex < dateEntities.size() - 1) {
                    switchToDate(selectedDateIndex + 1);
                }
            }
        });
        BgTool.setTextColorAndIcon(this, scrollRightView, R.string.text_icon_scroll_right, com.drabetro.maoming.R.color.color_999999, true);
        // Also sets selectedDateIndex to today's position, which initProgramPager reads
        // afterwards.
        dateEntities = createDateList(itemEntity.getShift_day(), itemEntity.getPlaybill_day());
        dateAdapter = new TvBroadcastDateAdapter(this, dateEntities);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateRecyclerView.setLayoutManager(linearLayoutManager);
        dateRecyclerView.setAdapter(dateAdapter);
        dateAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick2(View view, int position) {
                // Only moves the pager; the highlight then follows through onPageSelected.
                switchToDate(position);
            }
        });
    }

    /**
     * Clears the selected flag on every date except position, then refreshes the whole strip and
     * scrolls it so the chosen date is on screen.
     */
    private void selectDate(int position) {
        selectedDateIndex = position;
        for (int i = 0; i < dateEntities.size(); i++) {
            dateEntities.get(i).setSelected(i == position);
        }
        dateAdapter.notifyDataSetChanged();
        dateRecyclerView.scrollToPosition(position);
    }

    private void switchToDate(int position) {
        // Moves only the pager; the strip is updated by selectDate when the page change arrives.
        this.selectedDateIndex = position;
        programViewPager.setCurrentItem(position);
    }

    /**
     * Builds past dates oldest first, then today, then future dates, and records today's index.
     * E.g. shiftDay 2 and playBillDay 1 give [today-2, today-1, today, today+1] with
     * selectedDateIndex 2. A zero or negative count skips its loop.
     */
    private ArrayList<TvBroadcastDateEntity> createDateList(int shiftDay, int playBillDay) {
        ArrayList<TvBroadcastDateEntity> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        //回放日期
        for (int i = shiftDay; i > 0; i--) {
            // Each pass steps one more day back, and the date is inserted at the front, so the
            // list stays in date order.
            calendar.add(Calendar.DATE, -1);
            list.add(0, new TvBroadcastDateEntity(this, calendar));
        }
        //当前日期
        calendar = Calendar.getInstance();
        TvBroadcastDateEntity today = new TvBroadcastDateEntity(this, calendar);
        today.setSelected(true);
        list.add(today);
        // Today sits right after the shiftDay past dates.
        this.selectedDateIndex = list.size() - 1;
        //预告日期
        for (int i = 0; i < playBillDay; i++) {
            // Counts forward from a fresh calendar set to today, since the first loop moved the
            // earlier one back.
            calendar.add(Calendar.DATE, 1);
            list.add(new TvBroadcastDateEntity(this, calendar));
        }
        return list;
    }

    @Override
    protected void afterViewInit() {
        // The player's share and list buttons are routed to this activity's onClick.
        playerView.setShareBtnOnClickListener(this);
        playerView.setListBtnOnClickListener(this);
        playerView.bindItem(itemEntity, type);
        initShareHelper();
        // Built only after the player has been bound to the item and type.
        controlHelper = new TvBroadcastControlHelper(this, playerView, itemEntity);
        controlHelper.initHelper();
        //设置节目切换事件
        playerView.setTvBroadcastControlHelperNew(controlHelper);
    }

    private void showProgramDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Any earlier program dialog under this class-name tag is removed in the same transaction,
        // so at most one is shown.
        Fragment prev = getSupportFragmentManager().findFragmentByTag(getClass().getName());
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        //处理数据
        programDialog = new TvBroadcastProgramDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("itemEntity", itemEntity);
        // Passes the adapter's date items and the current date index to the dialog.
        bundle.putSerializable("dateEntities", (ArrayList<TvBroadcastDateEntity>) dateAdapter.getItems());
        bundle.putSerializable("position", selectedDateIndex);
        programDialog.setArguments(bundle);
        programDialog.show(ft, getClass().getName());
    }

    private void initShareHelper() {
        // Share parameters are filled once from the item's name, thumbnail and share URL; the
        // popup view is built only when share is tapped.
        shareHelper = new BroadcastSharePopup(this);
        NewsDetailEntity detailEntity = new NewsDetailEntity();
        detailEntity.setTitle(itemEntity.getName());
        detailEntity.setThumb(itemEntity.getThumb());
        detailEntity.setShare_url(itemEntity.getShareurl());
        detailEntity.setShare_image(itemEntity.getThumb());
        shareHelper.prepareShareParams(detailEntity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.drabetro.maoming.R.id.share:
                shareHelper.initView();
                shareHelper.show(mainLayout);
                break;
            case R.id.list:
                showProgramDialog();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed here and handed to the player; the tiny window state is
            // noted first for onPause.
            wasTinyWindow = playerView.isTinyWindow();
            playerView.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeExitFullWindow() {
        // programDialog is null until the list button is first used; open dialogs and popups are
        // closed before the player leaves fullscreen.
        if (programDialog != null) {
            programDialog.dismiss();
        }
        if (shareHelper != null) {
            shareHelper.dismiss();
        }
    }

    @Override
    public void afterExitFullWindow() {
    }

    @Override
    public void beforeStartFullWindow() {
    }

    @Override
    public void afterStartFullWindow() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped while the player is in tiny window mode.
        if (playerView != null && !playerView.isTinyWindow()) {
            playerView.clearCacheData();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 节目状态变化时通过事件总线按方法名回调
     *
     * @param contentItem
     */
    public void changeProgramStatus(TvLivesDetailEntity.ContentItem contentItem) {
        if (contentItem == null) {
            return;
        }
        // BACK_LIVE and LIVE_IN share one branch: the playback flag is true only for BACK_LIVE,
        // and the player switches to that program's first video.
        switch (contentItem.getProgramStatus()) {
            case BACK_LIVE:
            case LIVE_IN:
                itemEntity.setPlayBack(contentItem.getProgramStatus() == TvLivesDetailEntity.TvLivesProgramStatus.BACK_LIVE);
                playerView.changeVideoPath(contentItem.getVideo().get(0).getUrl());
                break;
            case ENABLE_LOOK_BACK:
                itemEntity.setPlayBack(false);
                // Returns to the channel's own first stream and leaves playback mode.
                playerView.changeVideoPath(itemEntity.getVideo().get(0).getUrl());
                break;
            case DESTROY:
                //不存在回看 停止播放视频
                playerView.onDestroy();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //切换到悬浮窗口 不处理
        if (playerView != null && !wasTinyWindow) {
            // Records whether playback was running so onResume can restart it.
            wasPlayingBeforePause = playerView.isPlaying();
            playerView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is not reset here, so it holds until the next onPause overwrites it.
        if (playerView != null && wasPlayingBeforePause) {
            playerView.handleStartBtnClick();
        }
    }
}
