/*
 * Card-style NewsItemFragment with the same audio row styling as CardLocalFragment: it supplies a
 * CardNewsAdapter and a CardSlideNewsView, starts AudioPlayerService whenever the fragment or its
 * tab resumes, and on each EBAudioUIEntity event finds the visible rows for the previous and
 * current audio positions and sets their tag styles to playing or idle.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.CardNewsAdapter;
import com.drabetro.cloud.adapters.NewsItemAdapter;
import com.drabetro.cloud.base.AudioHelper;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.utils.TagViewUtils;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.CardSlideNewsView;
import com.drabetro.maoming.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CardNewsItemFragment extends NewsItemFragment {
    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioUIEntity.class);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        startAudioService();
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        startAudioService();
    }

    private void startAudioService() {
        // Skipped while no activity is attached; isContinue and hasNotification are both passed as
        // true.
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, AudioPlayerService.class);
            intent.putExtra("isContinue", true);
            intent.putExtra("hasNotification", true);
            currentActivity.startService(intent);
        }
    }

    @Override
    protected NewsItemAdapter checkVersionUpdate() {
        return new CardNewsAdapter(currentActivity, new ArrayList(), listId, listView);
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new CardSlideNewsView(currentActivity);
    }

    public void onUpdateUI(EBAudioUIEntity audioUIEntity) {
        int curAudioPos = AudioHelper.getInstance().getCurPos();//当前音频所处列表的位置
        int preAudioPos = AudioHelper.getInstance().getPrePos();//上一个音频所处列表的位置
        // Each branch drops the event: no adapter, an empty adapter, a current position outside
        // it, a null item, an item whose appid is not 5, or audio belonging to another menu id.
        if (null == adapter) {
            return;
        } else if (adapter.getCount() <= 0) {
            return;
        } else if (curAudioPos < 0 || curAudioPos >= adapter.getCount()) {
            return;
        } else if (null == adapter.getItem(curAudioPos)) {
            return;
        } else if (adapter.getItem(curAudioPos).getAppid() != 5) {
            return;
        } else if (AudioHelper.getInstance().getCurMenuId() != menuChild.getMenuid()) {
            return;
        }
        int[] ids = new int[]{R.id.news_item_bottom_ll_tag, R.id.news_item_tag, R.id.news_item_icon};
        View[] preViews = findItemViews(preAudioPos, ids);// 前一个条目
        View[] curViews = findItemViews(curAudioPos, ids);// 当前条目
        // Preparing and playing commands clear the previous row and mark the current one; any
        // other command only clears the current row.
        if (audioUIEntity.cmdType == AudioPlayerType.SERVICE_PREPARING || audioUIEntity.cmdType == AudioPlayerType.SERVICE_RESUME_PLAYING || audioUIEntity.cmdType == AudioPlayerType.SERVICE_PREPARED || audioUIEntity.cmdType == AudioPlayerType.SERVICE_PLAY_ENTRY) {
            //播放
            updateTagViews(preViews, false);
            updateTagViews(curViews, true);
        } else {
            updateTagViews(curViews, false);
        }
    }

    private void updateTagViews(View[] views, boolean isPlaying) {
        // the item is not visible in the list
        if (views == null) return;
        LinearLayout ll_tag = castView(views[0]);
        TextView tv_tag = castView(views[1]);
        TextView tv_icon = castView(views[2]);
        if (null != ll_tag && null != tv_tag && null != tv_icon) {
            TagViewUtils.applyTagStyle(getContext(), ll_tag, tv_tag, tv_icon, isPlaying ? -10 : 5, -1);//如果正播放，则item显示播放背景
        }
    }

    private View[] findItemViews(int pos, int[] ids) {
        if (null == listView || null == ids) return null;
        View[] views = new View[ids.length];
        // Adapter position plus header count minus first visible position gives the child index:
        // position 4, 1 header, first visible 2 gives child 3. An off-screen row makes getChildAt
        // return null.
        int preIndex = pos + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition();
        View root = listView.getChildAt(preIndex);
        if (null == root) return null;
        for (int i = 0; i < ids.length; i++) {
            View v = root.findViewById(ids[i]);
            if (null != v) {
                views[i] = v;
            }
        }
        return views;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T castView(View view) {
        if (null == view) {
            return null;
        } else {
            return (T) view;
        }
    }
}
