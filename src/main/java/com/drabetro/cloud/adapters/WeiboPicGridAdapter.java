/*
 * Fills the image grid inside a post row and opens PicPreviewActivity on tap with every image URL
 * and the tapped index. Several images are drawn as equal squares, one third of the content width
 * each. A single image is sized from its loaded bitmap: it is scaled to the content width and
 * capped at DIMEN_150DP height. That size is written back onto the entity, and later binds of the
 * same item apply it directly.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.TwoWeiCommonEntity;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 外链的图片GridView的适配器
 */
public class WeiboPicGridAdapter extends BaseListAdapter<TwoWeiCommonEntity> {

    /**
     * spacing is the gap between columns, maxHeight caps a single image, screenWidth is the
     * content width (screen minus DIMEN_25DP), and itemSize is one square cell.
     */
    private int spacing, maxHeight, screenWidth, itemSize;
    private Intent intent;
    /**
     * Full-size URLs of all items, handed to the preview screen.
     */
    private ArrayList<String> urls;

    public WeiboPicGridAdapter(Context context, List<TwoWeiCommonEntity> mNewItemList) {
        setItems(context, mNewItemList);
        spacing = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_3DP);
        maxHeight = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_150DP);
        screenWidth = ScreenUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.DIMEN_25DP);
        // Three cells share the width left after two gaps, e.g. content width 1000 px and spacing
        // 9 px gives (1000 - 18) / 3 = 327 px per side.
        itemSize = (screenWidth - spacing * 2) / 3;
    }

    @Override
    protected View createItemView(final int position, View convertView, ViewGroup parent) {
        // Rebuilt from every item on each bind, so the preview always gets the full list whatever
        // position was tapped.
        urls = new ArrayList<>();
        WeiboPicHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.weibo_gridview_item, null);
            holder = new WeiboPicHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (WeiboPicHolder) convertView.getTag();
        }

        for (int i = 0; i < items.size(); i++) {
            urls.add(items.get(i).getUrl());
        }

        final WeiboPicHolder holderCopy = holder;
        // The thumbnail path segment "/wap180/" is swapped for "/wap360/" before loading.
        imageLoader.displayImage(items.get(position).getThumb().replace("/wap180/", "/wap360/"), holder.image,
                ImageOptionsUtils.getListOptions(4),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Sizing runs only for a lone image whose height is still -2 or width
                        // still -1. Once real values are stored below, this check no longer
                        // matches.
                        if (loadedImage != null && items.size() <= 1 && (items.get(position).getImage_height() == -2 || items.get(position).getImage_width() == -1)) {
                            int imageHeight = loadedImage.getHeight() ;
                            int imageWidth = loadedImage.getWidth() ;
                            // Scales pixels against a 360-unit base, e.g. content width 1000 px
                            // gives rate 2.78, so a 360x720 bitmap becomes 1000x2000.
                            float rate=screenWidth/360f;
                            int width = (int) (imageWidth*rate);
                            int height = (int) (imageHeight*rate);
                            float imageRate;
                            float defaultRate;
                            // Compares how much the height must shrink against how much the width
                            // may grow. For 1000x2000 with maxHeight 450, imageRate is 0.225 and
                            // defaultRate is 1.0, so the height limit applies.
                            imageRate = (float) maxHeight / (float) height;
                            defaultRate = (float) screenWidth / (float) width;
                            // 高度受限时按原图比例重新计算宽度
                            if (imageRate < defaultRate) {
                                // Continuing the example: height is clamped to 450, then width =
                                // 360 * (450 / 720) = 225, which keeps the bitmap's aspect ratio.
                                if (height > maxHeight) {
                                    height = maxHeight;
                                }
                                width = (int) (imageWidth * ((float) height / (float) loadedImage.getHeight()));
                            }
                            ViewGroup.LayoutParams lp = holderCopy.image.getLayoutParams();
                            lp.width = width;
                            lp.height = height;
                            // Stored on the entity so the bind path below applies this size
                            // directly the next time the row is shown.
                            items.get(position).setImage_height(height);
                            items.get(position).setImage_width(width);
                            holderCopy.image.setLayoutParams(lp);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                }
        );
        // FIT_XY stretches the bitmap to whatever width and height the layout params set.
        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);

        // Multiple images all get the square cell size, regardless of their own proportions.
        if (items.size() > 1) {
            ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
            lp.width = itemSize;
            lp.height = itemSize;
        } else {
            // A single image uses the size stored by an earlier load; while the values are still
            // -2/-1, the inflated layout's own size stays in place.
            int height = items.get(0).getImage_height();
            int width = items.get(0).getImage_width();
            if (height != -2 && width != -1) {
                ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
                lp.width = width;
                lp.height = height;
            }
        }

        // Passes the URL list, the tapped index and a fixed appid of 10018, and sets the
        // transition animation before starting the preview.
        holder.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                intent = new Intent(context, PicPreviewActivity.class);
                intent.putStringArrayListExtra("photoList", urls);
                intent.putExtra("index", position);
                intent.putExtra("appid", 10018);
                AnimationUtil.setActivityAnimation(context, 0);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches the single ImageView of a cell, stored as the view tag.
     */
    private class WeiboPicHolder {
        private ImageView image;

        private WeiboPicHolder(View convertView) {
            this.image = (ImageView) convertView.findViewById(R.id.weibo_gridview_item_image);
        }
    }

}
