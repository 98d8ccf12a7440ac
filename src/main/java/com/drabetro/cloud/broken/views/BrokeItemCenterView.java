/*
 * Shows one media thumbnail of a report, chosen by a mediaIndex read from XML and sized by how
 * many media the report holds. A single image keeps its aspect ratio within a 160 dp bound, while
 * two or more become square cells sized to fit three across the screen. Videos get a centred icon
 * over a dark circle, and the third cell of a report with three or more media shows a gallery icon
 * with the total count. Pixel sizes come from DIMEN_<n>DP dimension resources looked up by name.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.BrokeItemMediaData;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.BgTool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabetro.maoming.R;

public class BrokeItemCenterView extends RelativeLayout {
    /**
     * Zero-based position of the media entry this view displays; the view hides itself when the
     * report has fewer entries.
     */
    private int mediaIndex;
    private ImageView pictureView; //图片
    private TextView centerStatusView; //中心显示状态
    private TextView rightStatusView; //显示状态
    private View rightStatusLayout; //显示状态和数量Layout
    private TextView rightNumView; //显示数量

    public BrokeItemCenterView(Context context) {
        this(context, null);
    }

    public BrokeItemCenterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrokeItemCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, com.drabetro.maoming.R.styleable.BrokeItemCenterView);
        // Index 0 is the first attribute of the BrokeItemCenterView styleable; without it the view
        // shows the first media item.
        mediaIndex = a.getInt(0, 0);
        a.recycle();

        LayoutInflater.from(getContext()).inflate(R.layout.broke_view_news_item_style_center, this);
        pictureView = (ImageView) findViewById(R.id.news_item_pic);
        centerStatusView = (TextView) findViewById(R.id.news_item_status_center);
        rightStatusView = (TextView) findViewById(R.id.news_item_status_right);
        rightStatusLayout = findViewById(R.id.news_item_status_right_layout);

        rightNumView = (TextView) findViewById(R.id.news_item_status_right_num);
    }

    /**
     * 绑定item
     */
    public void bindItem(BrokeItem brokeItem) {
        // Made visible first because an earlier bind may have hidden it.
        setVisibility(View.VISIBLE);
        //如果是错误数据，则不显示
        if (brokeItem == null || brokeItem.getDatas() == null || brokeItem.getDatas().getMedia() == null ||
                brokeItem.getDatas().getMedia().size() == 0) {
            setVisibility(View.GONE);
            return;
        }

        int mediaSize = brokeItem.getDatas().getMedia().size();

        // For example, mediaIndex 2 with two media entries hides this view.
        if (mediaIndex >= mediaSize) {
            setVisibility(View.GONE);
            return;
        }

        boolean isVideo = brokeItem.isVideo();
        BrokeItemMediaData brokeItemMediaData = brokeItem.getDatas().getMedia().get(mediaIndex).getData();

        if (brokeItemMediaData == null) {
            setVisibility(View.GONE);
            return;
        }

        // A video's image URL and size come from its nested thumb object, so a video without one
        // cannot be drawn.
        if (isVideo && brokeItemMediaData.getThumb() == null) {
            setVisibility(View.GONE);
            return;
        }

        String imageUrl;
        float pictureWidth;
        float pictureHeight;
        imageUrl = isVideo ? brokeItemMediaData.getThumb().getThumb_url() : brokeItemMediaData.getThumb_url();

        //图集
        rightStatusLayout.setVisibility(mediaSize < 3 ? View.GONE : View.VISIBLE);
        centerStatusView.setVisibility(isVideo ? View.VISIBLE : View.GONE); //视频
        if (isVideo) {
            setCenterIcon(R.string.text_icon_five_video);
        }

        pictureWidth = isVideo ? brokeItemMediaData.getThumb().getThumb_width() : brokeItemMediaData
                .getThumb_width();
        pictureHeight = isVideo ? brokeItemMediaData.getThumb().getThumb_height() : brokeItemMediaData
                .getThumb_height();
        // Height over width; a zero width falls back to 1, treating the image as square.
        float aspectRatio = pictureWidth == 0 ? 1 : pictureHeight / pictureWidth;
        View rootView = findViewById(R.id.news_item_center_root);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        switch (mediaSize) {
            case 1://单张图片
                // A 300x600 image gives ratio 2, so height is 160 dp and width 80 dp; a 600x300
                // image gives 0.5, so width is 160 dp and height 80 dp.
                if (aspectRatio >= 1) {
                    params.height = dpToPx(160);
                    params.width = (int) (params.height / aspectRatio);
                } else {
                    params.width = dpToPx(160);
                    params.height = (int) (params.width * aspectRatio);
                }
                pictureView.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            // Two images fall through to the same square sizing as three or more.
            case 2://两张图片
            default://三张图片（多张图片，最多只显示三张）
                // Subtracts two 15 dp margins and two 2 dp gaps; if these resolve to 45 and 6
                // pixels, a 1080-pixel screen gives (1080 - 90 - 12) / 3 = 326 pixels per cell.
                int itemWidth = DeviceUtils.getScreenWidth(getContext()) - dpToPx(15) * 2 - dpToPx(2) * 2;
                itemWidth = itemWidth / 3;
                params.width = itemWidth;
                params.height = itemWidth;
                pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
        }
        rootView.setLayoutParams(params);
        ImageLoader.getInstance().displayImage(imageUrl, pictureView, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_FOUR_THREE));
        // Only the third cell gets the gallery badge and count, so a report with five media shows
        // 5 there.
        if (mediaSize >= 3 && mediaIndex == 2) {
            String galleryIcon = getResources().getString(R.string.text_icon_five_gallery);
            BgTool.setTextColorAndIcon(getContext(), rightStatusView, R.color.color_ffffff, galleryIcon, true);
            rightNumView.setVisibility(View.VISIBLE);
            rightNumView.setText(mediaSize + "");
            rightStatusLayout.setBackground(ShapeUtils.createRectangleGradientDrawable(dpToPx(90), getResources().getColor
                    (R.color.color_68000000)));
        }

    }

    private int dpToPx(int dimens) {
        Context context = getContext();
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no DIMEN_<n>DP resource exists; the lookup then throws, the
        // exception is caught, and the method returns 0.
        int resourceId = resources.getIdentifier("DIMEN_" + dimens + "DP", "dimen", context.getPackageName());
        try {
            return resources.getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 设置中间图标
     *
     * @param iconStringRes 图标指定引用.string ID
     */
    private void setCenterIcon(int iconStringRes) {
        BgTool.setTextColorAndIcon(getContext(), centerStatusView, iconStringRes, R.color
                .color_ffffff, true);
        // The background is a 50 dp circle in a translucent color, drawn behind the icon glyph.
        int iconSize = dpToPx(50);
        int viewSize = iconSize;
        int iconViewColor = getResources().getColor(R.color.color_66000000);
        centerStatusView.setBackground(ShapeUtils.createCircleGradientDrawable(viewSize, iconSize, new int[]{iconViewColor,
                iconViewColor}, GradientDrawable.Orientation.LEFT_RIGHT));
    }
}
