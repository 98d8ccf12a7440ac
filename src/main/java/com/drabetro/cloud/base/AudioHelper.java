/*
 * Process-wide singleton that tracks audio playback across a news list. It holds the list entity,
 * the current and previous positions in it, a play status, a playback position and a menu id.
 * startNextAblum moves to the next audio item after curPos. If DetailNewsAudioActivity is running,
 * the item goes to it through an EventBus event; otherwise requestNextAudio builds a
 * NewsDetailEntity, posts a service play-next event and saves the entity locally. setNewItemEntity
 * must supply the list before advancing. reset clears the position, cancels any pending request
 * and returns the status to IDLE.
 */
package com.drabetro.cloud.base;

import android.content.Context;

import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.entities.EBAudioConModeEntity;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AudioHelper {
    /**
     * Status is only set from outside through setAudioStatus. isPlayStatus counts PREPARING and
     * PLAYING as playing.
     */
    public enum AudioStatus {
        IDLE, PREPARING, PLAYING, END, PAUSE, STOP, ERROR
    }

    private static AudioHelper instance;

    /**
     * -1 means no current item. prePos keeps whatever curPos held before its last change.
     */
    private int curPos = -1;
    private int prePos = -1;

    private OpenCmsClient audioClient;
    private int currentPosition;
    private NewsItemEntity newsItemEntity;
    private AudioStatus audioStatus = AudioStatus.IDLE;
    private int curMenuId = -1;

    public static AudioHelper getInstance() {
        if (instance == null)
            instance = new AudioHelper();
        return instance;
    }

    public int getCurPos() {
        return curPos;
    }

    public int getPrePos() {
        return prePos;
    }

    public int getCurMenuId() {
        return curMenuId;
    }

    public void setCurMenuId(int curMenuId) {
        this.curMenuId = curMenuId;
    }

    public void setNewItemEntity(NewsItemEntity newsItemEntity) {
        this.prePos = this.curPos;
        // A null entity gives curPos -1 and an empty NewsItemEntity instead of a null field. Its
        // lists may still be null, which makes getNextAudioIndex return -1.
        this.curPos = (newsItemEntity == null) ? -1 : newsItemEntity.getPosition();
        this.newsItemEntity = newsItemEntity == null ? new NewsItemEntity() : newsItemEntity;
    }

    /**
     * Returns -1 when there is no entity or list, and the list size when no audio item follows
     * curPos; startNextAblum checks both. Example: appids [1,5,2,5] with curPos 1 returns 3, and
     * with curPos 3 returns 4, the size.
     */
    private int getNextAudioIndex() {
        int index = -1;
        if (newsItemEntity == null || newsItemEntity.getLists() == null) return index;
        List<NewItem> newItemList = newsItemEntity.getLists();
        for (int i = curPos + 1; i < newItemList.size(); i++) {
            // appid 5 marks an audio item
            if (newItemList.get(i).getAppid() == 5) {
                return i;
            }
        }
        return newItemList.size();
    }

    public void reset() {
        // Leaves prePos, the list entity, currentPosition and curMenuId as they are.
        this.curPos = -1;
        if (audioClient != null) {
            // Cancels any request still pending from requestNextAudio and drops the client.
            audioClient.cancelRequests();
            audioClient = null;
        }
        resetAudioStatus();
    }

    public void startNextAblum(Context mContext) {
        // prePos is updated before the search. If no next item exists, curPos is left at -1 or the
        // list size, not at the old index.
        this.prePos = this.curPos;
        this.curPos = getNextAudioIndex();
        if (curPos == -1 || newsItemEntity == null
                || newsItemEntity.getLists() == null
                || curPos == newsItemEntity.getLists().size())
            return;
        if(ActivityUtils.isActivityRunning(mContext, DetailNewsAudioActivity.class.getName()))
        {
            // The chosen index is written into the entity in both branches. requestNextAudio reads
            // it back to tag the detail's itemID.
            newsItemEntity.setPosition(curPos);
            NewItem newItem = newsItemEntity.getLists().get(curPos);
            EventBus.getDefault().post(new EBAudioConModeEntity(newsItemEntity, newItem));
        }else{
            newsItemEntity.setPosition(curPos);
            requestNextAudio(mContext);
        }
    }

    /**
     * Assumes newsItemEntity has a list and curPos indexes a valid item. Called directly with
     * curPos -1, the get throws IndexOutOfBoundsException.
     */
    public void requestNextAudio(final Context mContext) {
        NewItem newItem = newsItemEntity.getLists().get(curPos);
        // Without a stored audio URL, full detail is fetched by content id, site id and current
        // areas. Otherwise a minimal detail entity is built locally from the URL, title and
        // content id.
        if (StringUtils.isEmpty(newItem.getAudio_url())) {
            audioClient = CTMediaCloudRequest.getInstance()
                    .requestAudioContentData(newItem.getContentid(),
                            newItem.getSiteid(),
                            LocationUtils.getInstance().getAreas(),
                            NewsDetailEntity.class, new CmsBackgroundSubscriber<NewsDetailEntity>(mContext) {
                                @Override
                                public void onSuccess(NewsDetailEntity entity) {
                                    // The position is read from the field when the response
                                    // arrives, so a list entity replaced in the meantime changes
                                    // the tag.
                                    entity.setItemID(newsItemEntity.getPosition() + "");
                                    EventBus.getDefault().post(
                                            new EBAudioServiceEntity(
                                                    AudioPlayerType.SERVICE_PLAY_NEXT,
                                                    new EBAudioItemEntity(entity,
                                                            newsItemEntity)));
                                    AppUtil.saveDataToLocate(mContext.getApplicationContext(), AppConfig.Audio_Data, entity);
                                }

                                @Override
                                public void onFailure(String error) {
                                }
                            });
        } else {
            NewsDetailEntity entity = new NewsDetailEntity();
            entity.setAudio(newItem.getAudio_url());
            entity.setTitle(newItem.getTitle());
            entity.setContentid(newItem.getContentid());
            entity.setItemID(newsItemEntity.getPosition() + "");
            EventBus.getDefault().post(
                    new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_NEXT,
                            new EBAudioItemEntity(entity, newsItemEntity)));
            AppUtil.saveDataToLocate(mContext.getApplicationContext(), AppConfig.Audio_Data, entity);
        }
    }

    public int getCurrentPosition() {
        // Separate from curPos: it is only stored and returned here for other classes; nothing in
        // this class reads it.
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setAudioStatus(AudioStatus audioStatus) {
        this.audioStatus = audioStatus;
    }

    public AudioStatus getAudioStatus() {
        return audioStatus;
    }

    private void resetAudioStatus() {
        this.audioStatus = AudioStatus.IDLE;
    }

    public boolean isPlayStatus() {
        return audioStatus == AudioStatus.PREPARING || audioStatus == AudioStatus.PLAYING;
    }
}
