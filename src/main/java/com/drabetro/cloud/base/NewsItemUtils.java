/*
 * Chooses a row layout for each news list item and fills it, for use from a list adapter's
 * getView. getNewsItemStyle turns the list's templates value, the item's infotype, poster id,
 * appid and thumb ratio, and the per-type keys of the layout model into a numeric style.
 * getNewsItemView maps that style to a layout and reuses a holder cached on the recycled row under
 * the layout's resource id, then calls the holder's setData or bind. Each private holder finds its
 * child views once, and some size their image areas from the screen width in the constructor. On
 * every bind a holder first makes its views visible again, then hides what the current item lacks,
 * leaving images, tags and read styling to AppImageUtils, ActivityUtils and ReadStateUtils.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.text.ReadStateUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.CmsRelativeLayout;
import com.drabetro.cloud.views.PlatformAccountViewHolder;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.player.IjkVideoPlayerManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Only static helpers live here; the nested holders are created only inside getNewsItemView and
 * stay attached as tags to the row views they fill.
 */
public class NewsItemUtils {

    /**
     * 获取列表样式
     *
     * @param newItem
     * @param templates 模板
     * @param model
     * @return
     */
    public static int getNewsItemStyle(NewItem newItem, int templates, SplashStartEntity.Display.Layout.Model model) {
        // Checks run in a fixed order and the first match wins: templates 5 gives 4, templates -1
        // gives -1, infotype "video" gives 4, and only then does a non-zero poster id send the
        // item to getAdStyle, so a video ad still gets 4. In getNewsItemView, 1 is the multi-image
        // row, 3 the statistics row, 4 the big video row and 6 the platform account row, while 2,
        // -1 and any other value fall to the left-image row.
        if (templates != 5) {
            if (templates == -1) {
                return -1;
            }
            if ("video".equals(newItem.getInfotype())) {// 视频样式
                return 4;
            }
            // 如果是广告
            int appId = newItem.getAppid();
            // Ads ignore the layout model entirely; only their appid decides between 1 and 2.
            if (newItem.getPoster_id() != 0) {
                return getAdStyle(appId);
            }
            // Appid 309 is tested before the per-type branches and always gives the platform
            // account row.
            if (newItem.getAppid() == 309) {
                return 6;
            } else {
                if (appId == 2) {
                    // For appid 2 with no model, no gallery entry or gallery key 1, the thumb
                    // count decides. For example, an item with three thumbs gives 1 (multi-image
                    // row), and one with two thumbs or a null list gives 2 (left-image row).
                    // Gallery key 4 gives 3; any other key falls through to the final return 2.
                    if (model == null || model.getGallery() == null || model.getGallery().getKey() == 1) {
                        return isSetSingleGalleryStyle(newItem) ? 2 : 1;
                    }
                    if (model.getGallery().getKey() == 4)
                        return 3;
                } else if (appId == 3) {
                    // Appids 3, 11 and 10 follow the same rule with the link, live and special
                    // keys: key 1 or no entry gives 1, key 4 gives 3, and any other key falls
                    // through to 2.
                    if (model == null || model.getLink() == null || model.getLink().getKey() == 1) {
                        return 1;
                    }
                    if (model.getLink().getKey() == 4)
                        return 3;
                } else if (appId == 11) {
                    // Same rule as the link branch, read from the live entry of the model.
                    if (model == null || model.getLive() == null || model.getLive().getKey() == 1) {
                        return 1;
                    }
                    if (model.getLive().getKey() == 4)
                        return 3;
                } else if (appId == 10) {
                    // Same rule again, read from the special entry of the model.
                    if (model == null || model.getSpecial() == null || model.getSpecial().getKey() == 1) {
                        return 1;
                    }
                    if (model.getSpecial().getKey() == 4)
                        return 3;
                } else if (appId == 1
                        || appId == 308
                        || appId == 700) {
                    // For appids 1, 308 and 700 the thumb ratio comes first: 0 gives the
                    // multi-image row, 2 gives the big video row, and any other ratio uses the
                    // article key, where key 2 gives 3 and everything else gives 2.
                    switch (newItem.getThumb_ratio()) {
                        case 0:
                            return 1;
                        case 2:
                            return 4;
                        default:
                            if (model != null && model.getArticle() != null && model.getArticle().getKey() == 2) {
                                return 3;
                            } else {
                                return 2;
                            }
                    }
                } else if (appId == 8) {
                    // Appid 8 reads the same article key as the article types, but without the
                    // thumb ratio check.
                    if (model != null && model.getArticle() != null && model.getArticle().getKey() == 2) {
                        return 3;
                    } else {
                        return 2;
                    }
                } else if (appId == 5) {
                    // Audio rows switch to the statistics style on key 3, not on key 4 as the
                    // other types do.
                    if (model != null && model.getAudio() != null && model.getAudio().getKey() == 3) {
                        return 3;
                    } else {
                        return 2;
                    }
                } else if (appId == 4) {
                    // Video items with key 4 get the statistics row; otherwise they get the
                    // left-image row, where getNewsItemView shows the play time when the video key
                    // is 3 or missing.
                    if (model != null && model.getVideo() != null && model.getVideo().getKey() == 4) {
                        return 3;
                    } else {
                        return 2;
                    }
                } else if (appId == 12) {
                    // Appids 12 and 13 get the multi-image row, whose setData fills them through
                    // its single-image branch because their appid is neither 1 nor 2.
                    return 1;
                } else if (appId == 13) {
                    return 1;
                }
                // Unknown appids, and unmatched keys from the 2, 3, 11 and 10 branches, end here
                // with the left-image style.
                return 2;
            }
        } else {
            // Templates 5 decides the style before newItem is read at all, and so does templates
            // -1 above.
            return 4;
        }
    }

    /**
     * 是否设置为单组图模式（没有三图的时候设置为单组图模式并显示单图）
     */
    private static boolean isSetSingleGalleryStyle(NewItem newItem) {
        // Only appid 2 items qualify; a null thumb list or one with fewer than three entries makes
        // this true, so such a gallery is shown as a left-image row with its single thumb.
        return newItem != null && newItem.getAppid() == 2
                && (newItem.getThumbs() == null || newItem.getThumbs().size() < 3);
    }

    /**
     * 获取广告的样式
     */
    private static int getAdStyle(int appId) {
        // Appid 2 and 3 ads use the multi-image row, where an appid 2 ad goes through setGallery
        // and an appid 3 ad through the single-image branch; all other ads use the left-image row.
        switch (appId) {
            case 2:
            case 3:
                return 1;
            default:
                return 2;
        }
    }

    public static View getNewsItemView(Context context, NewItem newItem, int position, View convertView, ViewGroup parent, ListView listView) {
        // Forwards with Integer.MAX_VALUE as the list id, so the style comes from
        // TemplateManager's lookup for that value.
        return getNewsItemView(context, newItem, position, Integer.MAX_VALUE, convertView, parent, listView);
    }

    public static View getNewsItemView(Context context, NewItem newItem, int position, int listId, View convertView, ViewGroup parent, ListView listView) {
        // This per-list templates value drives the style choice and whether the summary is shown,
        // while the holders read TemplateManager.getTemplates separately when they size images.
        int templates = TemplateManager.getNewsItemStyle(context, listId);
        SplashStartEntity.Display.Layout.Model model = TemplateManager.getAppModel(context);
        int style = getNewsItemStyle(newItem, templates, model);

        // The default label comes first but still only catches unmatched values: 2, -1 and
        // anything not listed. Case 0 is bound to the big-image layout.
        switch (style) {
            default:
                LeftImageViewHolder leftImageViewHolder;
                // Holders are tagged under their layout's resource id, so a recycled row inflated
                // for a different style returns null here and a new row is inflated instead of
                // casting the wrong holder. Inflating with attachToRoot false takes layout params
                // from parent without adding the row to it.
                if (convertView == null || convertView.getTag(R.layout.view_news_item_style1) == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_news_item_style1, parent, false);
                    leftImageViewHolder = new LeftImageViewHolder(context, convertView);
                    convertView.setTag(R.layout.view_news_item_style1, leftImageViewHolder);
                } else {
                    leftImageViewHolder = (LeftImageViewHolder) convertView.getTag(R.layout.view_news_item_style1);
                }

                // Templates 2 and 4 allow a summary line; the holder also requires a non-empty
                // summary before it shows one.
                boolean isShowContent = false;
                if (templates == 2 || templates == 4) {
                    isShowContent = true;
                }
                boolean isShowTime = false;
                // Only appid 4 rows show a play time. A missing model or video entry counts as key
                // 3, so with a null model videoStyle is 3 and the time is shown.
                if (newItem.getAppid() == 4) {
                    int videoStyle = model == null ? 3 : (model.getVideo() == null ? 3 : model.getVideo().getKey());
                    if (videoStyle == 3) {
                        isShowTime = true;
                    }
                }
                leftImageViewHolder.setData(newItem, isShowContent, isShowTime);
                break;
            case 0:
                BigImageViewHolder bigImageViewHolder;
                if (convertView == null || convertView.getTag(R.layout.view_news_item_style3) == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_news_item_style3, parent, false);
                    bigImageViewHolder = new BigImageViewHolder(context, convertView);
                    convertView.setTag(R.layout.view_news_item_style3, bigImageViewHolder);
                } else {
                    bigImageViewHolder = (BigImageViewHolder) convertView.getTag(R.layout.view_news_item_style3);
                }

                bigImageViewHolder.setData(newItem);
                break;
            case 1:
                MultiImageViewHolder multiImageViewHolder;
                if (convertView == null || convertView.getTag(R.layout.view_news_item_style2) == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_news_item_style2, parent, false);
                    multiImageViewHolder = new MultiImageViewHolder(context, convertView);
                    convertView.setTag(R.layout.view_news_item_style2, multiImageViewHolder);
                } else {
                    multiImageViewHolder = (MultiImageViewHolder) convertView.getTag(R.layout.view_news_item_style2);
                }

                multiImageViewHolder.setData(newItem, model);
                break;
            case 3:
                StatisticsViewHolder statisticsViewHolder;
                if (convertView == null || convertView.getTag(R.layout.view_news_item_style4) == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_news_item_style4, parent, false);
                    statisticsViewHolder = new StatisticsViewHolder(context, convertView);
                    convertView.setTag(R.layout.view_news_item_style4, statisticsViewHolder);
                } else {
                    statisticsViewHolder = (StatisticsViewHolder) convertView.getTag(R.layout.view_news_item_style4);
                }

                statisticsViewHolder.setData(newItem);
                break;
            case 6:
                PlatformAccountViewHolder newsListPlatformViewHolder;
                if (convertView == null || convertView.getTag(R.layout.view_news_list_paltform) == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_news_list_paltform, parent, false);
                    newsListPlatformViewHolder = new PlatformAccountViewHolder(context, convertView);
                    convertView.setTag(R.layout.view_news_list_paltform, newsListPlatformViewHolder);
                } else {
                    newsListPlatformViewHolder = (PlatformAccountViewHolder) convertView.getTag(R.layout.view_news_list_paltform);
                }

                newsListPlatformViewHolder.bind(newItem);
                break;
            case 4:
                BigVideoViewHolder bigVideoViewHolder;
                if (convertView == null || convertView.getTag(R.layout.view_news_item_style11) == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_news_item_style11, parent, false);
                    bigVideoViewHolder = new BigVideoViewHolder(context, convertView);
                    convertView.setTag(R.layout.view_news_item_style11, bigVideoViewHolder);
                } else {
                    bigVideoViewHolder = (BigVideoViewHolder) convertView.getTag(R.layout.view_news_item_style11);
                }

                // The position and list are needed so the video row can start inline playback in
                // that row or forward a tap to the list.
                bigVideoViewHolder.setData(newItem, position, listView);
                break;
        }
        // Returns the recycled row when its tag matched, otherwise the row just inflated for this
        // style.
        return convertView;

    }

    /**
     * Left-image row: title, optional summary, a thumbnail on one side with an optional play-time
     * overlay, and a type tag.
     */
    private static class LeftImageViewHolder {
        private Context context;
        private ImageView iv_thumb;
        private TextView tv_title, tv_content, tv_time, tv_tag, tv_icon;
        private LinearLayout ll_tagIcon;
        private RelativeLayout rl_left;
        private View refresh_layout;


        /**
         * The constructor casts the root view to CmsRelativeLayout, so every layout used with this
         * holder must have that root; each holder in this file makes the same cast.
         */
        public LeftImageViewHolder(Context context, View convertView) {
            this.context = context;
            refresh_layout = convertView.findViewById(R.id.refresh_layout);
            iv_thumb = (ImageView) convertView.findViewById(R.id.news_item_thumb);
            tv_title = (TextView) convertView.findViewById(R.id.news_item_title);
            tv_content = (TextView) convertView.findViewById(R.id.news_item_content);
            tv_tag = (TextView) convertView.findViewById(R.id.news_item_tag);
            tv_time = (TextView) convertView.findViewById(R.id.news_item_time);
            tv_icon = (TextView) convertView.findViewById(R.id.news_item_icon);
            ll_tagIcon = (LinearLayout) convertView.findViewById(R.id.news_item_tag_icon);
            rl_left = (RelativeLayout) convertView.findViewById(R.id.news_item_left);
            CmsRelativeLayout crl = (CmsRelativeLayout) convertView;
            crl.setTextView(tv_title);

        }

        public void setData(NewItem newItem, boolean isShowContent, boolean isShowTime) {

            // Rows are reused across items, so every view is made visible again before the checks
            // below hide only what this item lacks.
            tv_content.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
            ll_tagIcon.setVisibility(View.VISIBLE);
            rl_left.setVisibility(View.VISIBLE);
            iv_thumb.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            tv_tag.setVisibility(View.VISIBLE);
            tv_icon.setVisibility(View.VISIBLE);
            // refresh_layout is shown only when the item's show_read_label flag is set.
            if (newItem.isShow_read_label()) {
                refresh_layout.setVisibility(View.VISIBLE);
            } else {
                refresh_layout.setVisibility(View.GONE);
            }
            ReadStateUtils.applyReadState(context, newItem.getIsReaded(), tv_title);
            // A null title shows the no_title string instead of an empty line.
            tv_title.setText((newItem.getTitle() == null) ? context.getString(R.string.no_title)
                    : newItem.getTitle());

            // 显示摘要
            boolean showContentVisible = false;
            // The summary needs both a non-empty text and a template that allows it. With a
            // summary the title is held to one line; without one the summary view is hidden and
            // the title gets two lines.
            if (!TextUtils.isEmpty(newItem.getSummary())) {
                showContentVisible = isShowContent;
            }

            if (showContentVisible) {
                tv_content.setText(newItem.getSummary());
                tv_title.setLines(1);
            } else {
                tv_content.setVisibility(View.GONE);
                tv_title.setLines(2);
            }
            // With no thumbnail URL the image, its container and the time overlay are all hidden,
            // so the text takes the row.
            if (StringUtils.isEmpty(newItem.getThumb())) {
                iv_thumb.setVisibility(View.GONE);
                tv_time.setVisibility(View.GONE);
                rl_left.setVisibility(View.GONE);
            } else {
                // The loading drawable is set first so a recycled row does not show the previous
                // item's picture until AppImageUtils replaces it.
                iv_thumb.setImageResource(R.drawable.loading_default_bg);
                AppImageUtils.setNewsItemImage(context, newItem.getThumb(), iv_thumb,
                        ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
                // Template 4 uses fixed sizes: a 128 by 72 dp image (16:9) with a 9 dp top margin
                // inside a 134 by 90 dp container. Fresh RelativeLayout params carry no alignment
                // rules, so any rules the layout gave these two views are dropped.
                if (TemplateManager.getTemplates(context) == 4) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_128DP);
                    layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_72DP);
                    layoutParams.setMargins(0, context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_9DP), 0, 0);
                    iv_thumb.setLayoutParams(layoutParams);

                    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_90DP);
                    layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_134DP);
                    rl_left.setLayoutParams(layoutParams);
                }
            }

            // Rows with a play time hide the whole tag area. When the thumbnail is empty, tv_time
            // was already hidden above, so its text is set here but it stays hidden.
            if (isShowTime) {
                ll_tagIcon.setVisibility(View.GONE);
                tv_tag.setVisibility(View.GONE);
                tv_icon.setVisibility(View.GONE);
                //时间线时间有"--:--"的样式
                if (StringUtils.isEmpty(newItem.getPalytime())) {
                    tv_time.setText("--:--");
                } else {
                    tv_time.setText(newItem.getPalytime());
                }
            } else {
                tv_time.setVisibility(View.GONE);
            }
            // Ads pass -2 in place of the appid, so the tag reflects the ad rather than the
            // content type.
            if (newItem.getPoster_id() != 0) {
                ActivityUtils.setNewsItemTag(context, ll_tagIcon, tv_tag, tv_icon,
                        -2);
            } else {
                ActivityUtils.setNewsItemTag(context, ll_tagIcon, tv_tag, tv_icon,
                        newItem.getAppid());
            }
        }
    }

    /**
     * Multi-image row: either one wide image or a gallery of three thumbs, chosen in setData by
     * appid.
     */
    private static class MultiImageViewHolder {
        private Context context;
        private ImageView iv_thumbSingle, iv_thumb1, iv_thumb2, iv_thumb3;
        private TextView tv_title, tv_tag, tv_icon, tv_read;
        private LinearLayout news_item_tag_layout;
        private View refresh_layout;

        public MultiImageViewHolder(Context context, View convertView) {
            this.context = context;
            refresh_layout = convertView.findViewById(R.id.refresh_layout);
            iv_thumbSingle = (ImageView) convertView.findViewById(R.id.news_item_thumb);
            iv_thumb1 = (ImageView) convertView.findViewById(R.id.news_item_thumb1);
            iv_thumb2 = (ImageView) convertView.findViewById(R.id.news_item_thumb2);
            iv_thumb3 = (ImageView) convertView.findViewById(R.id.news_item_thumb3);
            tv_title = (TextView) convertView.findViewById(R.id.news_item_title);
            news_item_tag_layout = (LinearLayout) convertView.findViewById(R.id.news_item_tag_layout);
            tv_tag = (TextView) convertView.findViewById(R.id.news_item_tag);
            tv_icon = (TextView) convertView.findViewById(R.id.news_item_icon);
            tv_read = (TextView) convertView.findViewById(R.id.news_item_read);
            CmsRelativeLayout crl = (CmsRelativeLayout) convertView;
            crl.setTextView(tv_title);
            // 屏幕宽度
            int width = ScreenUtils.getScreenWidth(context);

            // The cast requires iv_thumbSingle's parent to be a LinearLayout. Sizes are computed
            // once per holder from the screen width and kept while the row is reused.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_thumbSingle.getLayoutParams();
            float imgW;
            // Template 4: the wide image is 16:9 and each gallery thumb is 16:9, with three thumbs
            // sharing the width less 10 dp plus 5 dp on each side. For example, at 1080 px with 10
            // dp as 30 px and 5 dp as 15 px, imgW is 1020/16, so 63.75. The width is 1020, the
            // height is (int)63.75 times 9, which is 567, because the cast binds before the
            // multiply. The gallery unit is 990/48, so 20.625.
            if (TemplateManager.getTemplates(context) == 4) {
                imgW = (width - context.getResources().getDimension(R.dimen.DIMEN_10DP) * 2) / 16;
                layoutParams.width = (int) (imgW * 16);
                layoutParams.height = (int) imgW * 9;
                imgW = (width - (context.getResources().getDimension(R.dimen.DIMEN_10DP) + context.getResources().getDimension(R.dimen.DIMEN_5DP)) * 2) / 48;
            } else {
                // Other templates: the wide image is 3:1 and the gallery thumbs are 4:3. With the
                // same numbers, imgW is 340, giving 1020 by 340, and the gallery unit is 990/12,
                // so 82.5.
                imgW = (width - context.getResources().getDimension(R.dimen.DIMEN_10DP) * 2) / 3;
                layoutParams.width = (int) (imgW * 3);
                layoutParams.height = (int) imgW;
                imgW = (width - (context.getResources().getDimension(R.dimen.DIMEN_10DP) + context.getResources().getDimension(R.dimen.DIMEN_5DP)) * 2) / 12;

            }
            iv_thumbSingle.setLayoutParams(layoutParams);

            // Each thumb is a whole number of units wide and high; in the 82.5 example that is 330
            // by 247 px (from 247.5), and the three widths plus margins fill the screen width.
            setGalleryParams(iv_thumb1, imgW);
            setGalleryParams(iv_thumb2, imgW);
            setGalleryParams(iv_thumb3, imgW);
        }

        /**
         * width is the unit computed in the constructor, not a pixel width; the template is read
         * again here to pick 16 by 9 or 4 by 3 units.
         */
        private void setGalleryParams(ImageView iv, float width) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
            if (TemplateManager.getTemplates(context) == 4) {
                layoutParams.width = (int) (width * 16);
                layoutParams.height = (int) (width * 9);
            } else {
                layoutParams.width = (int) (width * 4);
                layoutParams.height = (int) (width * 3);
            }
            iv.setLayoutParams(layoutParams);
        }

        /**
         * 展示数据
         *
         * @param newItem
         * @param model
         */
        public void setData(NewItem newItem, SplashStartEntity.Display.Layout.Model model) {
            // All image and text views are made visible again because this holder serves both the
            // gallery and the single-image branch on reused rows.
            iv_thumbSingle.setVisibility(View.VISIBLE);
            iv_thumb1.setVisibility(View.VISIBLE);
            iv_thumb2.setVisibility(View.VISIBLE);
            iv_thumb3.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            tv_tag.setVisibility(View.VISIBLE);
            tv_icon.setVisibility(View.VISIBLE);
            if (newItem.isShow_read_label()) {
                refresh_layout.setVisibility(View.VISIBLE);
            } else {
                refresh_layout.setVisibility(View.GONE);
            }
            // A null title shows as an empty string here, unlike the left-image and statistics
            // rows.
            tv_title.setText((newItem.getTitle() == null) ? "" : newItem.getTitle());
            ReadStateUtils.applyReadState(context, newItem.getIsReaded(), tv_title);
            if (newItem.getPoster_id() != 0) {
                ActivityUtils.setNewsItemTag(context, news_item_tag_layout, tv_tag, tv_icon,
                        -2);
            } else {
                ActivityUtils.setNewsItemTag(context, news_item_tag_layout, tv_tag, tv_icon,
                        newItem.getAppid());
            }

            // 判断是否 组图
            switch (newItem.getAppid()) {
                // Appids 1 and 2 take the gallery path. A non-ad appid 2 item reaches this holder
                // only with three or more thumbs, so shorter or null thumb lists here come from
                // appid 2 ads and appid 1 items with thumb ratio 0.
                case 1:
                case 2:
                    setGallery(newItem, model);
                    break;
                default:// 默认
                    // Every other appid shows one wide image; with a null or empty thumb URL
                    // nothing is loaded and the loading drawable stays in place.
                    iv_thumb1.setVisibility(View.GONE);
                    iv_thumb2.setVisibility(View.GONE);
                    iv_thumb3.setVisibility(View.GONE);

                    iv_thumbSingle.setImageResource(R.drawable.loading_single_default_bg);
                    if (newItem.getThumb() != null && !"".equals(newItem.getThumb())) {
                        AppImageUtils.setNewsItemImage(context, newItem.getThumb(), iv_thumbSingle,
                                ImageOptionsUtils.getListOptions(3), R.drawable.loadfail_single_default_bg);
                    }
                    break;
            }
        }

        private void setGallery(NewItem newItem, SplashStartEntity.Display.Layout.Model model) {
            // All three slots get the placeholder first, so slots without an image URL still show
            // a placeholder rather than a previous item's picture.
            iv_thumb1.setImageResource(R.drawable.loading_more_default_bg);
            iv_thumb2.setImageResource(R.drawable.loading_more_default_bg);
            iv_thumb3.setImageResource(R.drawable.loading_more_default_bg);

            // Gallery rows hide the tag and icon; only the ad case below shows them again.
            tv_tag.setVisibility(View.GONE);
            tv_icon.setVisibility(View.GONE);
            iv_thumbSingle.setVisibility(View.GONE);

            // tv_read ends up visible only under gallery key 4 with a non-zero pv. The pv branch
            // sets the text.
            tv_read.setVisibility(View.VISIBLE);
            // read_number is a format string that takes the pv count as its argument.
            String read_size = context.getString(R.string.read_number);
            if (newItem.getPv() != 0) {
                tv_read.setVisibility(View.VISIBLE);
                read_size = String.format(read_size, newItem.getPv());
                tv_read.setText(read_size);
            } else {
                tv_read.setVisibility(View.GONE);
            }
            if (model != null && model.getGallery() != null
                    && model.getGallery().getKey() == 4 && newItem.getPv() != 0) {
                tv_read.setVisibility(View.VISIBLE);
            } else {
                tv_read.setVisibility(View.GONE);
            }

            // Ads show the tag and icon again and pass no tag layout, only the two text views.
            if (newItem.getPoster_id() != 0) {
                tv_tag.setVisibility(View.VISIBLE);
                tv_icon.setVisibility(View.VISIBLE);
                ActivityUtils.setNewsItemTag(context, null, tv_tag, tv_icon,
                        -2);

            }
            // One or two URLs fill that many slots and leave the rest on the placeholder; more
            // than three loads only the first three. An empty list matches no branch, so all three
            // slots keep the placeholder.
            List<String> thumbs = newItem.getThumbs();
            if (thumbs != null) {
                if (thumbs.size() == 1) {
                    AppImageUtils.setNewsItemImage(context, thumbs.get(0), iv_thumb1,
                            ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                } else if (thumbs.size() == 2) {
                    AppImageUtils.setNewsItemImage(context, thumbs.get(0), iv_thumb1,
                            ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                    AppImageUtils.setNewsItemImage(context, thumbs.get(1), iv_thumb2,
                            ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                } else if (thumbs.size() >= 3) {
                    AppImageUtils.setNewsItemImage(context, thumbs.get(0), iv_thumb1,
                            ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                    AppImageUtils.setNewsItemImage(context, thumbs.get(1), iv_thumb2,
                            ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                    AppImageUtils.setNewsItemImage(context, thumbs.get(2), iv_thumb3,
                            ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                }
            } else {
                // With no thumb list, only the first slot is kept and gets the item's single thumb
                // with single-image options and failure drawable; this URL is not checked for
                // empty here.
                iv_thumb2.setVisibility(View.GONE);
                iv_thumb3.setVisibility(View.GONE);
                AppImageUtils.setNewsItemImage(context, newItem.getThumb(), iv_thumb1,
                        ImageOptionsUtils.getListOptions(3), R.drawable.loadfail_single_default_bg);

            }
        }

    }

    /**
     * Big-image row: a full-width 16:9 picture with a title and type tag.
     */
    private static class BigImageViewHolder {
        private Context context;
        private ImageView iv_thumb;
        private TextView tv_title, tv_tag, tv_icon;

        public BigImageViewHolder(Context context, View convertView) {
            this.context = context;
            iv_thumb = (ImageView) convertView.findViewById(R.id.news_item_thumb);
            tv_title = (TextView) convertView.findViewById(R.id.news_item_title);
            tv_tag = (TextView) convertView.findViewById(R.id.news_item_tag);
            tv_icon = (TextView) convertView.findViewById(R.id.news_item_icon);
            CmsRelativeLayout crl = (CmsRelativeLayout) convertView;
            crl.setTextView(tv_title);
            // 屏幕宽度
            int width = ScreenUtils.getScreenWidth(context);

            // The cast requires iv_thumb's parent to be a RelativeLayout. With 1080 px and 5 dp as
            // 15 px, imgW is 1050/16, so 65.625, giving 1050 by 590 px (from 590.625).
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_thumb.getLayoutParams();
            float imgW = 0;
            float imgH = 0;
            imgW = (width - context.getResources().getDimension(R.dimen.DIMEN_5DP) * 2) / 16;
            imgH = imgW * 9;
            layoutParams.width = (int) (imgW * 16);
            layoutParams.height = (int) imgH;

            iv_thumb.setLayoutParams(layoutParams);

        }

        /**
         * 展示数据
         *
         * @param newItem
         */
        public void setData(NewItem newItem) {
            // Views are made visible again for reuse; the ad case below may hide the tag again.
            iv_thumb.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            tv_tag.setVisibility(View.VISIBLE);
            tv_icon.setVisibility(View.VISIBLE);
            tv_title.setText((newItem.getTitle() == null) ? "" : newItem.getTitle());

            // The same big loading drawable serves as both placeholder and failure image; with an
            // empty URL the placeholder stays.
            iv_thumb.setImageResource(R.drawable.loading_big_default_bg);
            if (newItem.getThumb() != null && !"".equals(newItem.getThumb())) {
                AppImageUtils.setNewsItemImage(context, newItem.getThumb(), iv_thumb,
                        ImageOptionsUtils.getListOptions(2), R.drawable.loading_big_default_bg);
            }
            if (newItem.getPoster_id() != 0) {
                // An ad gets the -2 tag only when has_ident is set. Otherwise the tag is hidden.
                if (newItem.isHas_ident()) {
                    ActivityUtils.setNewsItemTag(context, null, tv_tag, tv_icon,
                            -2);
                } else {
                    tv_tag.setVisibility(View.GONE);
                    tv_icon.setVisibility(View.GONE);
                }
            } else {
                // Non-ads always get a tag chosen from their appid.
                ActivityUtils.setNewsItemTag(context, null, tv_tag, tv_icon,
                        newItem.getAppid());
            }
            // Read state is applied after the title text is set.
            ReadStateUtils.applyReadState(context, newItem.getIsReaded(), tv_title);
        }

    }

    /**
     * Statistics row: title, thumbnail, and view count, comment count and publish date where
     * present.
     */
    private static class StatisticsViewHolder {
        private Context context;
        private ImageView iv_thumb;
        private TextView tv_title, tv_tag, tv_icon, tv_look, tv_comment, tv_date;
        private RelativeLayout news_item_thumb_rl;
        private View refresh_layout;

        public StatisticsViewHolder(Context context, View convertView) {
            this.context = context;
            refresh_layout = convertView.findViewById(R.id.refresh_layout);
            iv_thumb = (ImageView) convertView.findViewById(R.id.news_item_thumb);
            tv_title = (TextView) convertView.findViewById(R.id.news_item_title);
            tv_tag = (TextView) convertView.findViewById(R.id.news_item_tag);
            tv_icon = (TextView) convertView.findViewById(R.id.news_item_icon);
            tv_look = (TextView) convertView.findViewById(R.id.news_item_look);
            tv_comment = (TextView) convertView.findViewById(R.id.news_item_comment);
            tv_date = (TextView) convertView.findViewById(R.id.news_item_date);
            news_item_thumb_rl = (RelativeLayout) convertView.findViewById(R.id.news_item_thumb_rl);
            CmsRelativeLayout crl = (CmsRelativeLayout) convertView;
            crl.setTextView(tv_title);
        }

        /**
         * 展示数据
         *
         * @param newItem
         */
        public void setData(NewItem newItem) {
            iv_thumb.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            tv_tag.setVisibility(View.VISIBLE);
            tv_icon.setVisibility(View.VISIBLE);
            // The refresh label follows the item's show_read_label flag, as in the other rows.
            if (newItem.isShow_read_label()) {
                refresh_layout.setVisibility(View.VISIBLE);
            } else {
                refresh_layout.setVisibility(View.GONE);
            }
            tv_title.setText((newItem.getTitle() == null) ? context
                    .getString(R.string.no_title) : newItem.getTitle());

            // The view count appears only when pv is non-zero, formatted through the read_number
            // string.
            if (newItem.getPv() != 0) {
                tv_look.setVisibility(View.VISIBLE);
                tv_look.setText(String.format(context.getString(R.string.read_number), newItem.getPv()));
            } else {
                tv_look.setVisibility(View.GONE);
            }
            if (newItem.getComments() != 0) {
                tv_comment.setVisibility(View.VISIBLE);
                // The comment count is appended to the comments_d text, not formatted into it.
                tv_comment.setText(context.getString(R.string.comments_d) + newItem.getComments());
            } else {
                tv_comment.setVisibility(View.GONE);
            }
            tv_date.setVisibility(View.VISIBLE);
            // A date is parsed only when both published and infoid are non-empty; a published
            // value without infoid is shown verbatim, and with no published value the date view is
            // hidden.
            if (!StringUtils.isEmpty(newItem.getPublished()) && !StringUtils.isEmpty(newItem.getInfoid())) {
                // Parsing uses the pattern shown, with hh as a 12-hour field. SimpleDateFormat is
                // lenient by default, and only month and day reach the screen, as MM-dd.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                try {
                    // If parsing throws, the empty catch leaves tv_date visible with whatever text
                    // it already held.
                    Date date = sdf.parse(newItem.getPublished());
                    SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd");
                    tv_date.setText(sdf1.format(date));
                } catch (ParseException e) {

                }
            } else if (!StringUtils.isEmpty(newItem.getPublished())) {
                tv_date.setText(newItem.getPublished());
            } else {
                tv_date.setVisibility(View.GONE);
            }

            // Unlike the other rows, no loading drawable is set before the thumbnail loads.
            if (StringUtils.isEmpty(newItem.getThumb())) {
                iv_thumb.setVisibility(View.GONE);
            } else {
                AppImageUtils.setNewsItemImage(context, newItem.getThumb(), iv_thumb,
                        ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
                // Template 4 applies the same 128 by 72 dp image with 9 dp top margin and 134 by
                // 90 dp container as the left-image row, here on news_item_thumb_rl.
                if (TemplateManager.getTemplates(context) == 4) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_128DP);
                    layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_72DP);
                    layoutParams.setMargins(0, context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_9DP), 0, 0);
                    iv_thumb.setLayoutParams(layoutParams);

                    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_134DP);
                    layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_90DP);
                    news_item_thumb_rl.setLayoutParams(layoutParams);
                }
            }
            // Ads pass -2 in place of the appid.
            if (newItem.getPoster_id() != 0) {
                ActivityUtils.setNewsItemTag(context, null, tv_tag, tv_icon,
                        -2);
            } else {
                ActivityUtils.setNewsItemTag(context, null, tv_tag, tv_icon,
                        newItem.getAppid());
            }
            ReadStateUtils.applyReadState(context, newItem.getIsReaded(), tv_title);
        }
    }

    /**
     * Big video row: a 16:9 thumbnail with a play overlay that either starts inline playback or
     * forwards a tap to the list.
     */
    private static class BigVideoViewHolder {
        private Context context;
        private ImageView iv_thumb;
        private TextView tv_title, tv_center, tv_tag, tv_icon;
        private LinearLayout news_item_tag_layout;
        private View refresh_layout;
        private RelativeLayout video_layout;

        public BigVideoViewHolder(Context context, View convertView) {
            this.context = context;
            refresh_layout = convertView.findViewById(R.id.refresh_layout);
            video_layout = (RelativeLayout) convertView.findViewById(R.id.news_item_video_layout);
            tv_center = (TextView) convertView.findViewById(R.id.news_item_center_pic);
            // The play drawable is set once here; setData only toggles the overlay's visibility.
            tv_center.setBackgroundResource(R.drawable.tvb_play);
            iv_thumb = (ImageView) convertView.findViewById(R.id.news_item_thumb);
            tv_title = (TextView) convertView.findViewById(R.id.news_item_title);
            news_item_tag_layout = (LinearLayout) convertView.findViewById(R.id.news_item_tag_layout);
            tv_tag = (TextView) convertView.findViewById(R.id.news_item_tag);
            tv_icon = (TextView) convertView.findViewById(R.id.news_item_icon);
            CmsRelativeLayout crl = (CmsRelativeLayout) convertView;
            crl.setTextView(tv_title);

            // 屏幕宽度
            int width = ScreenUtils.getScreenWidth(context);
            // The 16:9 size goes on the container, video_layout, not on the image. The numbers
            // match the big-image row: 1050 by 590 px at 1080 px wide with 5 dp as 15 px.
            float imgW = (width - context.getResources().getDimension(R.dimen.DIMEN_5DP) * 2) / 16;
            float imgH = imgW * 9;

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) video_layout.getLayoutParams();

            layoutParams.width = (int) (imgW * 16);
            layoutParams.height = (int) imgH;
            video_layout.setLayoutParams(layoutParams);
        }

        /**
         * 展示数据
         */
        public void setData(NewItem newItem, int position, ListView listView) {
            // The refresh label follows show_read_label.
            if (newItem.isShow_read_label()) {
                refresh_layout.setVisibility(View.VISIBLE);
            } else {
                refresh_layout.setVisibility(View.GONE);
            }
            iv_thumb.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            tv_tag.setVisibility(View.VISIBLE);
            tv_icon.setVisibility(View.VISIBLE);
            tv_title.setText((newItem.getTitle() == null) ? context.getString(R.string.no_title)
                    : newItem.getTitle());

            // The placeholder covers the image until AppImageUtils loads the thumbnail in either
            // branch below.
            iv_thumb.setImageResource(R.drawable.loading_big_default_bg);
            if (newItem.getPoster_id() != 0) {
                ActivityUtils.setNewsItemTag(context, news_item_tag_layout, tv_tag, tv_icon,
                        -2);
            } else {
                ActivityUtils.setNewsItemTag(context, news_item_tag_layout, tv_tag, tv_icon,
                        newItem.getAppid());
            }
            // Inline playback needs both appid 4 and a non-empty video URL. Other items that reach
            // this row, through infotype video, templates 5, or appid 1, 308 or 700 with thumb
            // ratio 2, take the else branch.
            if (!StringUtils.isEmpty(newItem.getVideo()) && newItem.getAppid() == 4) {
                tv_center.setVisibility(View.VISIBLE);
                AppImageUtils.setNewsItemImage(context, newItem.getThumb(), iv_thumb,
                        ImageOptionsUtils.getListOptions(2), R.drawable.loadfail_big_default_bg);

                video_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 视频统计
                        CTMediaCloudRequest.getInstance().requestTj(newItem.getContentid(), newItem.getAppid(), AppConfig.TJs[3]);
                        // Starts the player in the row's R.id.video_container at this position,
                        // with the thumbnail as cover. The last argument is true only when
                        // live_stat is 4.
                        IjkVideoPlayerManager.getInstance().listVideoPlayer(listView, R.id.video_container, position, newItem.getVideo(), "", newItem.getThumb(), ImageLoader.getInstance(), newItem.getLive_stat() == 4);
                    }
                });
            } else {
                // Rows without a playable video hide the play overlay and show only the thumbnail.
                iv_thumb.setVisibility(View.VISIBLE);
                tv_center.setVisibility(View.GONE);
                AppImageUtils.setNewsItemImage(context, newItem.getThumb(), iv_thumb,
                        ImageOptionsUtils.getListOptions(2), R.drawable.loading_big_default_bg);
                // A listener is set in both branches, so a reused row never keeps the previous
                // item's click handler. The tap is forwarded to the list as an item click on the
                // row (video_layout's parent). Header views count toward ListView positions, so
                // position 0 with one header becomes item 1.
                video_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listView != null) {
                            listView.performItemClick((View) video_layout.getParent(), position + listView.getHeaderViewsCount(), position + listView.getHeaderViewsCount());
                        }
                    }
                });

            }
            // Read state is applied last, after the title and tag are set.
            ReadStateUtils.applyReadState(context, newItem.getIsReaded(), tv_title);

        }

    }
}
