/*
 * Builds the footer row of a news list item and toggles audio playback for it. The row shows the
 * publish date, the source, a view count with an icon, and a tag chosen from the item's fields.
 * init inflates the layout and hides the date, source, view count and tag group. bindNewsItem then
 * shows the parts the item has data for and stores the item, and playAudio later reads that stored
 * item, so a bind must come before any playAudio call. Playback state lives in the AudioHelper
 * singleton, which both methods read; playAudio also writes it and posts EventBus events.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AudioHelper;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBLiveStateEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.utils.TagViewUtils;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.drabetro.maoming.R;

import java.util.List;

import de.greenrobot.event.EventBus;

public class NewsItemBottomView extends RelativeLayout {

    private LinearLayout tagLayout;

    private TextView tagView;

    private TextView tagIconView;

    private TextView dateView;

    private TextView lookIconView;

    private TextView lookView;

    private TextView sourceView;

    /**
     * Set by bindNewsItem and read by playAudio for its audio URL, title, appid and menu id; it is
     * null until the first bind.
     */
    private NewItem newItem;


    public NewsItemBottomView(Context context) {
        this(context, null);
    }

    public NewsItemBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public NewsItemBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // The styled attributes are obtained and recycled without reading any value from them.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NewsItemBottomView);
        inflate(getContext(), com.drabetro.maoming.R.layout.view_news_item_style_bottom, this);

        a.recycle();


        tagLayout = (LinearLayout) findViewById(com.drabetro.maoming.R.id.news_item_bottom_ll_tag);
        dateView = (TextView) findViewById(com.drabetro.maoming.R.id.news_item_date);
        lookIconView = (TextView) findViewById(com.drabetro.maoming.R.id.news_item_look_icon);
        lookView = (TextView) findViewById(com.drabetro.maoming.R.id.news_item_look);
        sourceView = (TextView) findViewById(com.drabetro.maoming.R.id.news_item_source);
        tagView = (TextView) findViewById(com.drabetro.maoming.R.id.news_item_tag);
        tagIconView = (TextView) findViewById(com.drabetro.maoming.R.id.news_item_icon);

        // Parts start hidden so an unbound row shows nothing; bindNewsItem reveals them item by
        // item.
        dateView.setVisibility(GONE);
        lookIconView.setVisibility(GONE);
        lookView.setVisibility(GONE);
        sourceView.setVisibility(GONE);
        tagLayout.setVisibility(GONE);
    }

    public void bindNewsItem(final NewItem newItem, final int position, final List<NewItem> mList) {
        this.newItem = newItem;
        dateView.setVisibility(VISIBLE);
        if (!StringUtils.isEmpty(newItem.getPublished())) {
            dateView.setText(newItem.getPublished());
        } else {
            // INVISIBLE rather than GONE keeps the date's slot in the layout, and the source view
            // may be anchored right of the date below.
            dateView.setVisibility(INVISIBLE);
        }
        if (StringUtils.isEmpty(newItem.getSource())) {
            sourceView.setVisibility(GONE);
        } else {
            sourceView.setText(newItem.getSource());
            sourceView.setVisibility(VISIBLE);
            // With an infoid, the source gets new wrap_content params anchored right of the date
            // view, replacing the params it had from the layout.
            if (!StringUtils.isEmpty(newItem.getInfoid())){
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, com.drabetro.maoming.R.id.news_item_date);
                sourceView.setLayoutParams(layoutParams);
            }
        }
        // A pv of 0 hides both count and icon with INVISIBLE, so the row keeps its spacing.
        if (newItem.getPv() != 0) {
            lookIconView.setVisibility(VISIBLE);
            lookView.setVisibility(VISIBLE);
            // Appids 8, 11, 12 and 13 show the take_part_in text in the icon slot, appid 5 shows
            // the headset icon, and any other appid shows the eye icon, all in the same grey.
            if (newItem.getAppid() == 13 || newItem.getAppid() == 12 || newItem.getAppid() == 8||newItem.getAppid() == 11) {
                lookIconView.setText(com.drabetro.maoming.R.string.take_part_in);
            } else if (newItem.getAppid() == 5) {
                BgTool.setTextColorAndIcon(getContext(), lookIconView, com.drabetro.maoming.R.string.text_icon_headset, com.drabetro.maoming.R.color.color_999999, true);
            } else {
                BgTool.setTextColorAndIcon(getContext(), lookIconView, com.drabetro.maoming.R.string.text_icon_eye, com.drabetro.maoming.R.color.color_999999, true);
            }
            // Concatenating with "" passes a String; setText(int) would instead treat the number
            // as a resource id.
            lookView.setText("" + newItem.getPv());
        } else {
            lookIconView.setVisibility(INVISIBLE);
            lookView.setVisibility(INVISIBLE);
        }

        // Tag rules: a nonzero poster_id gets the -2 style only when has_ident is true and hides
        // the tag otherwise. With poster_id 0, ontop 1 gets the -9 style in a fixed colour;
        // otherwise the appid itself picks the style. For example, poster_id 0, ontop 0 and appid
        // 4 calls applyTagStyle with 4 and -1.
        if (newItem.getPoster_id() != 0) {
            if (newItem.isHas_ident()) {
                TagViewUtils.applyTagStyle(getContext(), tagLayout, tagView, tagIconView, -2, com.drabetro.maoming.R.color.color_bbcffb);
            } else {
                tagLayout.setVisibility(GONE);
            }
        } else {
            if (newItem.getOntop() == 1) {
                TagViewUtils.applyTagStyle(getContext(), tagLayout, tagView, tagIconView, -9, com.drabetro.maoming.R.color.color_fc001e);
            } else {
                TagViewUtils.applyTagStyle(getContext(), tagLayout, tagView, tagIconView, newItem.getAppid(), -1);
            }
        }
        // Runs after the tag choice above so it can override it: an appid 5 row whose position
        // matches AudioHelper's current position while it reports playing gets the -10 style, the
        // same one playAudio sets when it starts playback.
        if (newItem.getAppid() == 5) {
            if (AudioHelper.getInstance().isPlayStatus() && position == AudioHelper.getInstance().getCurPos()) {
                TagViewUtils.applyTagStyle(getContext(), tagLayout, tagView, tagIconView, -10, -1);
            }
        }
    }


    /**
     * Toggles playback for this row, and does nothing for a null list. If position equals
     * AudioHelper's previous position and it reports playing, it pauses; otherwise it starts this
     * item. For example, prePos 3 while playing pauses for position 3, but starts playback for
     * position 4.
     */
    public void playAudio(final int position, final List<NewItem> mList) {
        if (mList != null) {
            NewsDetailEntity entity = new NewsDetailEntity();
            entity.setAudio(newItem.getAudio_url());
            entity.setTitle(newItem.getTitle());
            NewsItemEntity itemEntity = new NewsItemEntity();
            itemEntity.setLists(mList);
            itemEntity.setPosition(position);
            // The list and position go to AudioHelper before either branch, so the helper holds
            // the latest list even on a pause.
            AudioHelper.getInstance().setNewItemEntity(itemEntity);
            if (position == AudioHelper.getInstance().getPrePos() && AudioHelper.getInstance().isPlayStatus()) {
                AudioHelper.getInstance().setAudioStatus(AudioHelper.AudioStatus.PAUSE);
                EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
                // Puts back the appid-based tag style that bindNewsItem uses for non-pinned items.
                TagViewUtils.applyTagStyle(getContext(), tagLayout, tagView, tagIconView, newItem.getAppid(), -1);
            } else {
                // Status and menu id are recorded in AudioHelper before the play events are
                // posted.
                AudioHelper.getInstance().setAudioStatus(AudioHelper.AudioStatus.PREPARING);
                AudioHelper.getInstance().setCurMenuId(newItem.getMenuId());
                EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_ENTRY, new EBAudioItemEntity(entity, itemEntity)));
                EventBus.getDefault().post(new EBLiveStateEntity(1));
                TagViewUtils.applyTagStyle(getContext(), tagLayout, tagView, tagIconView, -10, -1);
            }
        }
    }
}
