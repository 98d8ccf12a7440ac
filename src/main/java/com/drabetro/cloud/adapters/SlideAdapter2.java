/*
 * Fills a top sliding news carousel in which each NewItem becomes a card with a 16:9 thumbnail, a
 * title, a source and a type tag. onCreateViewHolder and onBindViewHolder forward to the public
 * createSlideViewHolder and bindSlideViewHolder. The listener field goes into each SlideViewHolder
 * when it is created, so setListener only affects holders created after the call. updateTag picks
 * the tag text from the poster id and the appid.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.maoming.R;

/**
 * 顶部滑动新闻：图片、标题、来源和类型标签
 */
public class SlideAdapter2 extends BaseRecyclerAdapter<NewItem> {
    protected OnItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on every holder coming from createSlideViewHolder, which always returns
        // a SlideViewHolder.
        bindSlideViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSlideViewHolder(parent, viewType);
    }

    public SlideAdapter2(Context mContext) {
        this.context = mContext;
    }

    public ItemViewHolder createSlideViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.five_slide_view_item, parent, false);
        // The current listener is captured here. Later setListener calls do not reach this holder.
        return new SlideViewHolder(itemView, listener);
    }

    public void bindSlideViewHolder(ItemViewHolder holder, int position) {
        SlideViewHolder slideViewHolder = (SlideViewHolder) holder;
        final NewItem data = items.get(position);
        // A null item leaves the reused holder showing its previous content.
        if (data != null) {
            slideViewHolder.titleView.setText(data.getTitle());
            // A null or empty source falls back to the editor_recommendation string.
            String source = TextUtils.isEmpty(data.getSource()) ? context.getString(R.string
                    .editor_recommendation) : data.getSource();
            slideViewHolder.sourceView.setText(source);
            // The thumbnail uses the list image options for the sixteen-by-nine type.
            ImageLoaderUtils.displayImage(data.getThumb(), slideViewHolder.imageView, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_SIXTEEN_NINE));
            updateTag(data, slideViewHolder.tagView);
        }
    }

    private void updateTag(NewItem data, TextView fiveSlideTag) {
        // The tag is made visible before each decision because a reused holder may have hidden it
        // on an earlier bind.
        fiveSlideTag.setVisibility(View.VISIBLE);
        // A non-zero poster id makes this a poster item. It shows the ad label only when has_ident
        // is true, otherwise the tag is hidden, and appid is ignored.
        if (data.getPoster_id() != 0) {
            if (data.isHas_ident()) {
                fiveSlideTag.setText(R.string.ad);
            } else {
                fiveSlideTag.setVisibility(View.GONE);
            }
        } else {
            // Each listed appid sets its own string, e.g. 4 gives video and -9 gives stick. Any
            // value not listed, such as 6, hides the tag.
            int flag = data.getAppid();
            switch (flag) {
                case 1:
                    fiveSlideTag.setText(R.string.hot_article);
                    break;
                case 2:
                    fiveSlideTag.setText(R.string.gallery);
                    break;
                case 3:
                    fiveSlideTag.setText(R.string.link);
                    break;
                case 4:
                    fiveSlideTag.setText(R.string.video);
                    break;
                case 5:
                    fiveSlideTag.setText(R.string.audio);
                    break;
                case 10:
                    fiveSlideTag.setText(R.string.special);
                    break;
                case 11:
                    fiveSlideTag.setText(R.string.live);
                    break;
                case 13:
                    fiveSlideTag.setText(R.string.survey);
                    break;
                case 8:
                    fiveSlideTag.setText(R.string.vote);
                    break;
                case 12:
                    fiveSlideTag.setText(R.string.activity);
                    break;
                case -9:
                    fiveSlideTag.setText(R.string.stick);
                    break;
                case 308:
                    fiveSlideTag.setText(R.string.platform_account);
                    break;
                case 700:
                    fiveSlideTag.setText(R.string.political_official_account);
                    break;
                default:
                    fiveSlideTag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must be called before holders are created for the listener to reach them.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class SlideViewHolder extends ItemViewHolder {
        private ImageView imageView;
        private TextView titleView, tagView;
        private TextView sourceView;

        public SlideViewHolder(View view, OnItemClickListener listener) {
            super(view, listener);
            imageView = (ImageView) view.findViewById(R.id.five_slide_image);
            titleView = (TextView) view.findViewById(R.id.five_slide_title);
            tagView = (TextView) view.findViewById(R.id.five_slide_tag);
            sourceView = (TextView) view.findViewById(R.id.five_slide_source);
        }
    }

}
