/*
 * Card-style personal news list that keeps the audio player service running and highlights the row
 * now playing. Both resume hooks send the service start intent, and afterViewInit subscribes
 * onUpdateUI to EBAudioUIEntity events. Each event reads the current and previous positions from
 * the AudioHelper singleton, finds their on-screen rows through getItemViews and restyles their
 * tag views through updateTagViews.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.PersonalNewsAdapter;
import com.drabetro.cloud.adapters.CardListAdapter;
import com.drabetro.cloud.base.AudioHelper;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.utils.TagViewUtils;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.CardSlideNewsView;
import com.drabetro.maoming.R;

import de.greenrobot.event.EventBus;

/**
 * 卡片模式个人列表
 */
public class CardPersonalFragment extends PersonalFragment {

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        // EventBus finds onUpdateUI by this method name for each posted EBAudioUIEntity, so
        // renaming the method stops delivery.
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioUIEntity.class);
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new CardSlideNewsView(currentActivity);
    }

    @Override
    protected PersonalNewsAdapter saveLastUpdateTime() {
        // This override returns the list adapter: a CardListAdapter bound to the shared listView
        // and listId, with this fragment passed in.
        return new CardListAdapter(currentActivity, listView, listId, this);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The fragment resume and the tab resume both send the start intent, so either way back to
        // this list reaches the service.
        startAudioService();
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        startAudioService();
    }

    private void startAudioService(){
        // With no activity attached, no intent is sent; when one is sent, both extras are true.
        if(currentActivity != null) {
            Intent intent = new Intent(currentActivity, AudioPlayerService.class);
            intent.putExtra("isContinue", true);
            intent.putExtra("hasNotification", true);
            currentActivity.startService(intent);
        }
    }

    public void onUpdateUI(EBAudioUIEntity entity) {
        int oldPos = AudioHelper.getInstance().getCurPos();
        int newPos = AudioHelper.getInstance().getPrePos();
        // Acts only when the list has items, the current position is in range, the item there has
        // appid 5 and the AudioHelper menu id equals this fragment's menu id; events for other
        // menus change nothing.
        if (adapter != null && getItemCount() > 0 && (oldPos>=0 && oldPos < getItemCount()) && (getItem(oldPos) != null && getItem(oldPos).getAppid() == 5) && AudioHelper.getInstance().getCurMenuId() == menuChild.getMenuid()) {
            int[] viewIds = new int[]{R.id.news_item_bottom_ll_tag, R.id.news_item_tag, R.id.news_item_icon};
            View[] newViews = getItemViews(newPos, viewIds);    //前一个播放项
            View[] oldViews = getItemViews(oldPos, viewIds);    //当前播放项
            // These four commands move the highlight: the previous row is reset and the current
            // row is styled as playing. Any other command only resets the current row.
            if (entity.cmdType == AudioPlayerType.SERVICE_PREPARING ||
                    entity.cmdType == AudioPlayerType.SERVICE_RESUME_PLAYING ||
                    entity.cmdType == AudioPlayerType.SERVICE_PREPARED ||
                    entity.cmdType == AudioPlayerType.SERVICE_PLAY_ENTRY) {
                updateTagViews(newViews, false);
                updateTagViews(oldViews, true);
            } else {
                updateTagViews(oldViews, false);
            }
        }
    }

    private void updateTagViews(View[] tagView, boolean isPlay) {
        if (tagView == null)
            return;
        LinearLayout ll_tag = (LinearLayout) castView(tagView[0]);
        TextView tv_tag = (TextView) castView(tagView[1]);
        TextView icon_tag = (TextView) castView(tagView[2]);
        if (ll_tag == null || tv_tag == null || icon_tag == null)
            return;
        // Playing rows pass -10 as the style argument and other rows pass 5.
        TagViewUtils.applyTagStyle(getContext(), ll_tag, tv_tag, icon_tag, isPlay ? -10 : 5, -1);
    }

    private View[] getItemViews(int pos, int[] viewIds) {
        if (listView == null || viewIds == null)
            return null;
        View[] views = new View[viewIds.length];
        // Adapter positions become ListView child indexes: with one header, pos 5 and first
        // visible position 3, the child index is 1 + 5 - 3 = 3. Rows scrolled off screen give null
        // and are not restyled.
        View itemView = listView.getChildAt(listView.getHeaderViewsCount() + pos - listView.getFirstVisiblePosition());
        if (itemView == null)
            return null;
        for (int i = 0; i < viewIds.length; i++) {
            View view = itemView.findViewById(viewIds[i]);
            // A missing id leaves a null slot, which updateTagViews treats as nothing to restyle.
            if (view != null)
                views[i] = view;
        }
        return views;
    }

    private <T extends View> T castView(View view){
        if(view == null)
            return null;
        return (T)view;
    }
}
