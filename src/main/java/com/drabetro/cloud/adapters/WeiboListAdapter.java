/*
 * Renders each social account post as a row with its avatar, name, time and text. Text that
 * measures wider than five lines gets an expand/collapse button, and the chosen state is stored on
 * the entity so it survives row recycling. Below the text the row shows one of three things. If
 * both a video thumbnail and a video URL are present, it shows a tappable video thumbnail.
 * Otherwise, if images are present, it shows a nested WeiboPicGridAdapter grid. Otherwise it shows
 * nothing. Taps on the header open WeiboPublicIDActivity with type 0. Taps on the text open
 * WeiboDetailActivity. Taps on the video views first request the playable URL through
 * CTMediaCloudRequest and only then start LiveVideoPalyActivity.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetro.cloud.activities.LiveVideoPalyActivity;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.cloud.entities.WeiboVideoEntity;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.wechatandweibo.activity.WeiboDetailActivity;
import com.drabetro.cloud.wechatandweibo.activity.WeiboPublicIDActivity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 外链item列表项
 */
public class WeiboListAdapter extends BaseListAdapter<TwoWeiEntity.MetaData> {

    /**
     * Placeholder and failure drawables, memory and disk caching, and RGB_565 bitmaps; used for
     * both avatar and video thumbnail.
     */
    private DisplayImageOptions displayOptions;
    /**
     * Replaced with a new adapter each time a row with images is bound.
     */
    private WeiboPicGridAdapter gridAdapter;
    /**
     * One Intent shared by all text clicks; the video path replaces it with a new Intent before
     * starting playback.
     */
    private Intent intent = new Intent();
    /**
     * Pixel width of one line of post text, used to estimate whether the text exceeds five lines.
     */
    private int width;
    private Context context4;

    public WeiboListAdapter(Context context, List<TwoWeiEntity.MetaData> mList) {
        this.context4 = context;
        setItems(context, mList);

        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_more_default_bg)
                .showImageForEmptyUri(R.drawable.loading_more_default_bg)
                .showImageOnFail(R.drawable.loadfail_more_default_bg)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).resetViewBeforeLoading(false)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        // Screen width minus the DIMEN_25DP margin, e.g. 1080 px screen and 75 px margin gives
        // 1005 px per line.
        width = ScreenUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.DIMEN_25DP);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {

        // On a recycled view this fresh holder is discarded in favour of the one stored in the
        // tag.
        WeiboItemHolder holder = new WeiboItemHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.weibo_listview_item_grid, null);
            holder.bigText = (TextView) convertView.findViewById(R.id.twowei_bigtext);

            holder.time = (TextView) convertView.findViewById(R.id.twowei_big_time);

            holder.content = (TextView) convertView.findViewById(R.id.weibo_text_details);
            holder.openButton = (TextView) convertView.findViewById(R.id.weibo_open);

            holder.spic = (ImageView) convertView.findViewById(R.id.twowei_spic);
            holder.head = (ImageView) convertView.findViewById(R.id.weibo_head);
            holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.twowei_title_layout);
            holder.gridView = (GridView) convertView.findViewById(R.id.weibo_list_gridview);

            holder.picImage = (ImageView) convertView.findViewById(R.id.weibo_item_pic_image);
            holder.picLayout = (RelativeLayout) convertView.findViewById(R.id.weibo_item_pic_rl);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.weibo_item_pic_paly);

            convertView.setTag(holder);
        } else {
            holder = (WeiboItemHolder) convertView.getTag();
        }

        // Final so the expand button's anonymous listener can read and flip its open flag.
        final TwoWeiEntity.MetaData childEntity = items.get(position);
        imageLoader.displayImage(childEntity.getIcon(), holder.head, displayOptions);
        holder.bigText.setText(childEntity.getName());
        holder.time.setText(childEntity.getTime());

        holder.content.setText(childEntity.getContent());


        holder.spic.setBackgroundResource(R.drawable.weibo_small);
        // A null or empty content becomes "" so measureText always gets a string and yields 0.
        String content = TextUtils.isEmpty(childEntity.getContent()) ? "" : childEntity.getContent();
        float len = holder.content.getPaint().measureText(content);

        // Text longer than five full lines shows the button, e.g. width 1000 px and measured text
        // 5200 px gives 5200 > 5000, so the button appears. At 4800 px it is hidden.
        if (len > (width * 5)) {
            holder.openButton.setVisibility(View.VISIBLE);
            holder.content.setMaxLines(5);
            holder.openButton.setText(R.string.weibo_an);
        } else {
            holder.openButton.setVisibility(View.GONE);
        }


        // The video branch needs both the thumbnail and the URL to be non-empty. Otherwise the row
        // falls through to images or to no media.
        if (!StringUtils.isEmpty(childEntity.getVideothumb()) && !StringUtils.isEmpty(childEntity.getVideourl())) {
            holder.picLayout.setGravity(Gravity.CENTER);
            holder.picLayout.setVisibility(View.VISIBLE);
            holder.picImage.setVisibility(View.VISIBLE);
            holder.gridView.setVisibility(View.GONE);

            imageLoader.displayImage(childEntity.getVideothumb(), holder.picImage, displayOptions);
            holder.playIcon.setVisibility(View.VISIBLE);
            // Each media view is tagged with the position and gets its own listener, so a tap
            // anywhere on the thumbnail area starts the video request.
            holder.playIcon.setTag(position);
            holder.playIcon.setOnClickListener(new WeiboItemClickListener(position, holder.playIcon));
            holder.picLayout.setTag(position);

            holder.picLayout.setOnClickListener(new WeiboItemClickListener(position, holder.picLayout));
            holder.picImage.setTag(position);

            holder.picImage.setOnClickListener(new WeiboItemClickListener(position, holder.picImage));

        } else if (childEntity.getImages() != null && childEntity.getImages().size() > 0) {

            // The image branch hides every video view, since a recycled row may have shown a video
            // before.
            holder.picLayout.setVisibility(View.GONE);
            holder.picImage.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.GONE);

            gridAdapter = new WeiboPicGridAdapter(context4, childEntity.getImages());
            holder.gridView.setAdapter(gridAdapter);
            // Several images use a three-column grid; a single image uses one column so it can
            // take its own size.
            holder.gridView.setNumColumns(childEntity.getImages().size() > 1 ? 3 : 1);
        } else {
            // No media: every media view is hidden so nothing from a recycled row remains visible.
            holder.picLayout.setVisibility(View.GONE);
            holder.picImage.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.GONE);

        }

        holder.content.setTag(position);
        holder.content.setOnClickListener(new WeiboItemClickListener(position, holder.content));
        holder.openButton.setTag(position);
        final WeiboItemHolder finalHolder = holder;
        // The stored open flag decides the final line limit and button label, overriding the
        // values set above, so each post keeps its own expanded or collapsed state.
        if (childEntity.isOpenContent()) {
            finalHolder.content.setMaxLines(Integer.MAX_VALUE);
            holder.openButton.setText("<<" + context.getResources().getString(R.string.full_text));
        } else {
            finalHolder.content.setMaxLines(5);
            holder.openButton.setText(R.string.weibo_an);
        }
        final String finalContent = content;
        // Toggles between unlimited lines with a "<<" + full_text label and five lines with the
        // weibo_an label. The entity flag is flipped afterwards, so the next tap goes the other
        // way.
        holder.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the text to the content captured at bind time before changing the line
                // limit.
                finalHolder.content.setText(finalContent);
                if (!childEntity.isOpenContent()) {
                    finalHolder.content.setMaxLines(Integer.MAX_VALUE);
                    ((TextView) v).setText("<<" + context.getResources().getString(R.string.full_text));
                } else {
                    finalHolder.content.setMaxLines(5);
                    ((TextView) v).setText(R.string.weibo_an);
                }
                childEntity.setOpenContent(!childEntity.isOpenContent());
            }
        });

        // The header uses the position-only constructor; its click branch needs no stored view.
        holder.titleLayout.setOnClickListener(new WeiboItemClickListener(position));
        return convertView;
    }


    /**
     * Per-view cache of the row's widgets, stored as the view tag.
     */
    private class WeiboItemHolder {
        private TextView bigText;
        private TextView time;
        private TextView content;
        private TextView openButton;
        private ImageView spic;
        private ImageView head;
        private ImageView picImage;
        private ImageView playIcon;
        private RelativeLayout titleLayout;
        private RelativeLayout picLayout;

        private GridView gridView;

    }

    /**
     * Holds the row position and, depending on the constructor, the text view or media layout it
     * was built for. onClick picks the action from the clicked view's id.
     */
    class WeiboItemClickListener implements View.OnClickListener {

        private int position;
        private RelativeLayout layout;
        private TextView textView;

        public WeiboItemClickListener(int position) {
            this.position = position;
        }

        public WeiboItemClickListener(int position, RelativeLayout weibo_item) {
            this.position = position;
            this.layout = weibo_item;
        }

        public WeiboItemClickListener(int position, TextView text) {
            this.position = position;
            this.textView = text;
        }

        /**
         * Keeps only the position; the image view argument is not stored.
         */
        public WeiboItemClickListener(int position, ImageView image) {
            this.position = position;
        }


        @Override
        public void onClick(View view) {
            final TwoWeiEntity.MetaData entity = items.get(position);

            switch (view.getId()) {
                // Opens the account page with the weibo id, type 0 and the account name as title.
                case R.id.twowei_title_layout: {
                    Intent intent = new Intent();
                    intent.setClass(context, WeiboPublicIDActivity.class);
                    intent.putExtra("id", entity.getWeiboid());
                    intent.putExtra("type", 0);
                    intent.putExtra("title", entity.getName());
                    context.startActivity(intent);
                    break;
                }

                case R.id.weibo_text_details:
                case R.id.weibo_open:
                    // Opens the detail page only when the position matches the tag on the stored
                    // text view or on the stored layout.
                    if (position == (Integer) textView.getTag() || position == (Integer) layout.getTag()) {
                        WeiboListAdapter.this.intent.setClass(context, WeiboDetailActivity.class);
                        WeiboListAdapter.this.intent.putExtra("text", entity.getContent());
                        context.startActivity(WeiboListAdapter.this.intent);
                    }
                    break;

                case R.id.weibo_item_pic_rl:
                case R.id.weibo_item_pic_image:
                case R.id.weibo_item_pic_paly:

                    // The playable URL is not in the list data; it is fetched by content id, and
                    // the result decides between playing and a toast.
                    CTMediaCloudRequest.getInstance().requestWeiBoVideoUrl(entity.getContentid(),
                            WeiboVideoEntity.class, new CmsSubscriber(context) {
                                @Override
                                public void onSuccess(Object o) {
                                    WeiboVideoEntity entity = (WeiboVideoEntity) o;
                                    showVideoResult(entity);
                                }

                                public void showVideoResult(WeiboVideoEntity entity) {
                                    // Only a msg of exactly "success" starts playback; any other
                                    // value shows weibo_video_url_fail.
                                    if ("success".equals(entity.getMsg())) {
                                        WeiboListAdapter.this.intent = new Intent(context, LiveVideoPalyActivity.class);
                                        WeiboListAdapter.this.intent.putExtra("url", entity.getUrl());
                                        WeiboListAdapter.this.intent.putExtra("title", "");
                                        context.startActivity(WeiboListAdapter.this.intent);
                                    } else {
                                        Toast.makeText(context, R.string.weibo_video_url_fail, Toast.LENGTH_SHORT).show();

                                    }
                                }

                                @Override
                                public void onFailure(String errMsg) {
                                    Toast.makeText(context, R.string.weibo_video_request_fail, Toast.LENGTH_SHORT).show();
                                }
                            });
                    break;

            }

        }
    }

}
