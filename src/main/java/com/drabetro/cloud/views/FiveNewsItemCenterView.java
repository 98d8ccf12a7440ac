/*
 * Draws the picture area of a news list item: a thumbnail with an optional round centre button and
 * left and right status badges on top. The constructor reads a display type and a thumbnail index
 * from XML attributes, inflates the layout and sizes the root as a full-width 16:9 picture (type
 * 0) or as one of three 4:3 grid cells (types 1 and 2). bindItem resets every overlay, loads the
 * image and then calls one bind method chosen by the item's appid. Those methods hide or restyle
 * overlays through shared helpers. Centre-button taps start audio or the inline video player.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.service.FiveAudioPlayService;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabetro.maoming.R;
import com.zt.player.IjkVideoPlayerManager;

import java.util.List;

import de.greenrobot.event.EventBus;

public class FiveNewsItemCenterView extends RelativeLayout {

    /**
     * Read from attribute index 1. It picks which of a gallery item's thumbs is shown, and in
     * display type 1 only index 2 keeps the right badge.
     */
    private int thumbIndex;//缩略图显示下标
    //类型
    private int displayType;

    /**
     * The three spacing fields are resolved to pixels once, in initAttributes, through
     * getDimenPixelSize.
     */
    private int sideMargin; //头尾边距
    private int gridSpacing; //网格间距
    private int iconPadding;//图标距离边缘的内边距

    private ImageView picView;
    private TextView leftStatus;
    private TextView centerStatus;
    private TextView rightStatus;
    private TextView rightNum;
    private View rightLayout;

    public FiveNewsItemCenterView(Context context) {
        this(context, null);
    }

    public FiveNewsItemCenterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveNewsItemCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * Runs once from the constructor, so sizing uses the screen width at creation time and is not
     * redone on rotation or rebinding.
     */
    private void initAttributes(AttributeSet attrs) {
        sideMargin = getDimenPixelSize(15);
        gridSpacing = getDimenPixelSize(5);
        iconPadding = getDimenPixelSize(3);
        // Attributes are fetched by position in the styleable array, so getInt(0) and getInt(1)
        // depend on the order of the declared attributes, not on their names.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FiveNewsItemCenterView);
        displayType = typedArray.getInt(0, 0);
        thumbIndex = typedArray.getInt(1, 0);
        // The TypedArray must be recycled before the view is built; it is not touched after this
        // line.
        typedArray.recycle();
        // Inflating with this view as parent attaches the layout's children directly, which is why
        // findViewById on this view finds them next.
        LayoutInflater.from(getContext()).inflate(com.drabetro.maoming.R.layout.five_view_news_item_style_center, this);
        picView = (ImageView) findViewById(com.drabetro.maoming.R.id.news_item_pic);
        leftStatus = (TextView) findViewById(com.drabetro.maoming.R.id.news_item_status_left);
        centerStatus = (TextView) findViewById(com.drabetro.maoming.R.id.news_item_status_center);
        rightStatus = (TextView) findViewById(com.drabetro.maoming.R.id.news_item_status_right);
        rightLayout = findViewById(com.drabetro.maoming.R.id.news_item_status_right_layout);
        rightNum = (TextView) findViewById(com.drabetro.maoming.R.id.news_item_status_right_num);
        View rootView = findViewById(com.drabetro.maoming.R.id.news_item_center_root);
        LayoutParams params = (LayoutParams) rootView.getLayoutParams();
        switch (displayType) {
            case 0:
                // Example: on a 1080-pixel screen with sideMargin at 45, width is 1080 - 90 = 990
                // and height is 990 * 9 / 16 = 556 after integer division.
                params.width = DeviceUtils.getScreenWidth(getContext()) - sideMargin * 2;
                params.height = params.width * 9 / 16;
                break;
            case 1:
            case 2:
                // Three cells share the row with two gaps; with sideMargin 45 and gridSpacing 15
                // on 1080 pixels this gives (1080 - 90 - 30) / 3 = 320 wide and 240 high.
                params.width = (DeviceUtils.getScreenWidth(getContext()) - sideMargin * 2 - gridSpacing * 2) / 3;
                params.height = params.width * 3 / 4;
                break;
        }
        rootView.setLayoutParams(params);
    }

    /**
     * The same view instance is rebound for different items, so every overlay is first made
     * visible and reset. The later branches only hide or restyle parts, and this keeps a previous
     * item's state from leaking in.
     */
    public void bindItem(final RecyclerViewWithHeaderFooter recyclerView, final NewItem item, RecyclerView.ViewHolder holder) {
        setVisibility(View.VISIBLE);
        leftStatus.setVisibility(View.VISIBLE);
        centerStatus.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
        rightNum.setVisibility(View.GONE);
        setRightTextSize(true);
        // The view is hidden here but binding still continues, so the overlays are set up even
        // though they are not shown.
        if (displayType == 2 && TextUtils.isEmpty(item.getThumb())) {
            setVisibility(View.GONE);
        }
        if (displayType == 1 && thumbIndex != 2) {
            rightLayout.setVisibility(View.GONE);
        }
        String imageUrl = null;
        List<String> imageUrls = item.getThumbs();
        // Only gallery-style items pick a thumb by thumbIndex; if the list is null or too short,
        // imageUrl stays null and is passed on to the loader as is.
        if (FiveNewsItemUtils.getNewsItemStyle(item) == FiveNewsItemUtils.GALLERY) {
            if (imageUrls != null && thumbIndex < imageUrls.size()) {
                imageUrl = imageUrls.get(thumbIndex);
            }
        } else {
            imageUrl = item.getThumb();
        }
        int optionType = displayType == 0 ? ImageOptionsUtils.TYPE_SIXTEEN_NINE : ImageOptionsUtils.TYPE_FOUR_THREE;
        ImageLoader.getInstance().displayImage(imageUrl, picView, ImageOptionsUtils.getListOptions(optionType));
        // The live and video branches change the centre size (29 and 28) and padding, so the
        // default 26 and zero padding are restored before each dispatch.
        centerStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimenPixelSize(26));
        centerStatus.setPadding(0, 0, 0, 0);
        // Appids not listed here hide all three overlays, leaving only the picture.
        switch (item.getAppid()) {
            case 4:
                bindVideo(recyclerView, item, holder);
                break;
            case 11:
                bindLive(recyclerView, item, holder);
                break;
            case 5:
                bindAudio(item);
                break;
            case 2:
                bindGallery(item);
                break;
            case 8:
                bindVote(item);
                break;
            default:
                leftStatus.setVisibility(View.GONE);
                rightLayout.setVisibility(View.GONE);
                centerStatus.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Vote status 0 and 2 get a grey gradient badge and 1 gets the theme gradient. Any other
     * status keeps the grey colours but hides the badge.
     */
    private void bindVote(NewItem item) {
        centerStatus.setVisibility(View.GONE);
        leftStatus.setVisibility(View.GONE);
        // The badge shows words, not an icon glyph, so the smaller text size is used.
        setRightTextSize(false);
        int[] colors = null;
        switch (item.getVote_status()) {
            case 0:
                colors = new int[]{getResources().getColor(com.drabetro.maoming.R.color.color_aaa8a8), getResources().getColor(com.drabetro.maoming.R.color.color_474646)};
                rightStatus.setText(com.drabetro.maoming.R.string.not_start);
                break;
            case 1:
                colors = TemplateManager.getGradientThemeColor(getContext());
                rightStatus.setText(com.drabetro.maoming.R.string.is_on);
                break;
            case 2:
                colors = new int[]{getResources().getColor(com.drabetro.maoming.R.color.color_aaa8a8), getResources().getColor(com.drabetro.maoming.R.color.color_474646)};
                rightStatus.setText(com.drabetro.maoming.R.string.is_end);
                break;
            default:
                colors = new int[]{getResources().getColor(com.drabetro.maoming.R.color.color_aaa8a8), getResources().getColor(com.drabetro.maoming.R.color.color_474646)};
                rightLayout.setVisibility(GONE);
                break;
        }
        GradientDrawable drawable = ShapeUtils.createRectangleGradientDrawable(getDimenPixelSize(20), colors,
                GradientDrawable.Orientation.LEFT_RIGHT);
        rightLayout.setBackground(drawable);
    }

    /**
     * With no view count the badge is a plain round icon; otherwise the icon and the count sit
     * together on a rounded translucent pill.
     */
    private void bindGallery(NewItem item) {
        leftStatus.setVisibility(GONE);
        centerStatus.setVisibility(View.GONE);
        if (item.getThumbs_view_count() == 0) {
            setCircleRightIcon(com.drabetro.maoming.R.string.text_icon_five_gallery);
        } else {
            BgTool.setTextColorAndIcon(getContext(), rightStatus, com.drabetro.maoming.R.color.color_ffffff, getResources().getString(com.drabetro.maoming.R.string.text_icon_five_gallery), true);
            rightNum.setVisibility(View.VISIBLE);
            rightNum.setText("" + item.getThumbs_view_count());
            rightLayout.setBackground(ShapeUtils.createRectangleGradientDrawable(getDimenPixelSize(90),
                    getResources().getColor(com.drabetro.maoming.R.color.color_68000000)));
        }
    }

    /**
     * Only the wide type gets a tappable centre button; grid types show just the status badge that
     * setLiveStatus sets.
     */
    private void bindLive(final RecyclerViewWithHeaderFooter recyclerView, final NewItem item, final RecyclerView.ViewHolder viewHolder) {
        switch (displayType) {
            case 0:
                // The icon and click listener are still attached below when the centre view is
                // hidden, but a hidden view cannot be tapped.
                if (TextUtils.isEmpty(item.getVideo())) {
                    centerStatus.setVisibility(View.GONE);
                }
                setCenterIcon(com.drabetro.maoming.R.string.text_icon_five_live);
                centerStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimenPixelSize(29));
                centerStatus.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (recyclerView != null) {
                            // A stat request for the item is sent before playback starts.
                            CTMediaCloudRequest.getInstance().requestTj(item.getContentid(), item.getAppid(), AppConfig.TJs[3]);
                            // The position is read at tap time rather than bind time, so it
                            // follows any later changes to the adapter.
                            int adapterPosition = viewHolder.getAdapterPosition();
                            IjkVideoPlayerManager.getInstance().recyclerViewVideoPlayer(recyclerView, com.drabetro.maoming.R.id.video_container,
                                    adapterPosition, item.getVideo(), item.getTitle(), item.getThumb(), ImageLoader.getInstance(),
                                    item.getLive_stat() == 4);
                        }
                    }
                });
                break;
            case 1:
            case 2:
                centerStatus.setVisibility(View.GONE);
                leftStatus.setVisibility(View.GONE);
                break;
        }
        // Runs for every display type and decides the left label and right badge from
        // live_is_start.
        setLiveStatus(item);
    }

    /**
     * In the wide type the state goes on the left label and the right badge is used only for the
     * start time before a live begins. In grid types the state text goes on the right badge.
     */
    private void setLiveStatus(NewItem item) {
        final int[] defaultColor = new int[]{getResources().getColor(com.drabetro.maoming.R.color.color_aaa8a8), getResources().getColor(com.drabetro.maoming.R.color.color_474646)};
        int shapeSize = getDimenPixelSize(18);
        GradientDrawable rightDrawable = ShapeUtils.createRectangleGradientDrawable(shapeSize,
                getResources().getColor(com.drabetro.maoming.R.color.color_68000000));
        setRightTextSize(false);
        switch (item.getLive_is_start()) {
            case 0:
                GradientDrawable waitDrawable = ShapeUtils.createRectangleGradientDrawable(shapeSize, defaultColor, GradientDrawable.Orientation.LEFT_RIGHT);
                if (displayType == 0) {
                    leftStatus.setText(com.drabetro.maoming.R.string.not_start);
                    // mutate gives each background its own drawable state, so changes to one
                    // view's background do not reach another view that shares the same drawable.
                    leftStatus.setBackground(waitDrawable.mutate());
                    rightStatus.setText(item.getLive_starttime());
                    rightLayout.setBackground(rightDrawable.mutate());
                } else {
                    rightStatus.setText(com.drabetro.maoming.R.string.not_start);
                    rightLayout.setBackground(waitDrawable.mutate());
                }
                break;
            case 1:
                GradientDrawable inDrawable = ShapeUtils.createRectangleGradientDrawable(shapeSize,
                        TemplateManager.getGradientThemeColor(getContext()), GradientDrawable.Orientation.LEFT_RIGHT);
                if (displayType == 0) {
                    leftStatus.setBackground(inDrawable.mutate());
                    leftStatus.setText(com.drabetro.maoming.R.string.live_in);
                    rightLayout.setVisibility(View.GONE);
                } else {
                    rightStatus.setText(com.drabetro.maoming.R.string.live_in);
                    rightLayout.setBackground(inDrawable.mutate());
                }
                break;
            case 2:
                GradientDrawable backDrawable = ShapeUtils.createRectangleGradientDrawable(shapeSize, defaultColor, GradientDrawable.Orientation.LEFT_RIGHT);
                if (displayType == 0) {
                    leftStatus.setText(com.drabetro.maoming.R.string.watch_back);
                    leftStatus.setBackground(backDrawable.mutate());
                    rightLayout.setVisibility(View.GONE);
                } else {
                    rightStatus.setText(com.drabetro.maoming.R.string.watch_back);
                    rightLayout.setBackground(backDrawable.mutate());
                }
                break;
            default:
                leftStatus.setVisibility(View.GONE);
                rightLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The wide type shows a centre play button and the play time on a pill, and hides the pill
     * when the time is empty. Grid types show a round play icon, or the icon plus the time when a
     * time exists.
     */
    private void bindVideo(final RecyclerViewWithHeaderFooter recyclerView, final NewItem item, final RecyclerView.ViewHolder viewHolder) {
        leftStatus.setVisibility(View.GONE);
        switch (displayType) {
            case 0:
                if (TextUtils.isEmpty(item.getVideo())) {
                    centerStatus.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(item.getPalytime())) {
                    rightLayout.setVisibility(View.GONE);
                }
                setCenterIcon(com.drabetro.maoming.R.string.text_icon_five_video);
                // The left padding of 5 is reset to zero by bindItem on the next bind.
                centerStatus.setPadding(getDimenPixelSize(5), 0, 0, 0);
                centerStatus.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (recyclerView != null) {
                            CTMediaCloudRequest.getInstance().requestTj(item.getContentid(), item.getAppid(), AppConfig.TJs[3]);
                            int adapterPosition = viewHolder.getAdapterPosition();
                            IjkVideoPlayerManager.getInstance().recyclerViewVideoPlayer(recyclerView, com.drabetro.maoming.R.id.video_container,
                                    adapterPosition, item.getVideo(), item.getTitle(), item.getThumb(), ImageLoader.getInstance(), false);
                        }
                    }
                });
                rightStatus.setText(item.getPalytime());
                setRightTextSize(false);
                centerStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimenPixelSize(28));
                rightLayout.setBackground(ShapeUtils.createRectangleGradientDrawable(getDimenPixelSize(100),
                        getResources().getColor(com.drabetro.maoming.R.color.color_68000000)));
                break;
            case 1:
            case 2:
                centerStatus.setVisibility(View.GONE);
                // These two values are used only in the else branch; setCircleRightIcon resolves
                // its own copies.
                int shapeSize = getDimenPixelSize(20);
                int defaultColor = getResources().getColor(com.drabetro.maoming.R.color.color_68000000);
                if (TextUtils.isEmpty(item.getPalytime())) {
                    setCircleRightIcon(com.drabetro.maoming.R.string.text_icon_play);
                } else {
                    BgTool.setTextColorAndIcon(getContext(), rightStatus, com.drabetro.maoming.R.color.color_ffffff, getResources().getString(com.drabetro.maoming.R.string.text_icon_play), true);
                    rightNum.setVisibility(View.VISIBLE);
                    rightNum.setText("" + item.getPalytime());
                    rightLayout.setBackground(ShapeUtils.createRectangleGradientDrawable(shapeSize, defaultColor));
                    rightLayout.setPadding(getDimenPixelSize(5), getDimenPixelSize(3),
                            getDimenPixelSize(6), getDimenPixelSize(3));
                }
                break;
        }
    }

    private void bindAudio(final NewItem item) {
        leftStatus.setVisibility(View.GONE);
        switch (displayType) {
            case 0:
                // The wide audio layout has no right badge; the centre button alone both shows the
                // audio icon and starts playback.
                rightLayout.setVisibility(View.GONE);
                if (TextUtils.isEmpty(item.getAudio_url())) {
                    centerStatus.setVisibility(View.GONE);
                }
                setCenterIcon(com.drabetro.maoming.R.string.text_icon_five_audio);
                centerStatus.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playAudio(item);
                    }
                });
                break;
            case 1:
            case 2:
                centerStatus.setVisibility(View.GONE);
                setCircleRightIcon(com.drabetro.maoming.R.string.text_icon_five_audio);
                break;
        }
    }

    /**
     * Public so that callers outside this view can start or control audio for an item directly.
     */
    public void playAudio(NewItem newItem) {
        // the same item is already playing: send an action event instead of restarting the service
        if (FiveAudioPlayService.playingItem != null && FiveAudioPlayService.playingItem.equals(newItem)) {
            // The event goes to EventBus subscribers; the service is not started again, so its
            // current playback state is kept.
            EBAudioVoiceActionEntity actionEntity = new EBAudioVoiceActionEntity(2, 101);
            EventBus.getDefault().post(actionEntity);
        } else {
            Intent intent = new Intent(getContext(), FiveAudioPlayService.class);
            // The whole item is passed as an extra under the key "newItem", so the service reads
            // it back under that key.
            intent.putExtra("newItem", newItem);
            getContext().startService(intent);
        }
    }

    /**
     * Two equal colours turn the gradient helper into a solid translucent circle. Padding is set
     * on all sides to iconPadding so the glyph sits centred in the circle.
     */
    private void setCircleRightIcon(int strResId) {
        int shapeSize = getDimenPixelSize(20);
        int defaultColor = getResources().getColor(com.drabetro.maoming.R.color.color_68000000);
        BgTool.setTextColorAndIcon(getContext(), rightStatus, com.drabetro.maoming.R.color.color_ffffff, getResources().getString(strResId), true);
        rightLayout.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        rightLayout.setBackground(ShapeUtils.createCircleGradientDrawable(shapeSize, shapeSize, new int[]{defaultColor, defaultColor},
                GradientDrawable.Orientation.LEFT_RIGHT));
    }


    /**
     * 设置中间按钮
     */
    private void setCenterIcon(int textId) {
        // Draws the icon glyph in white on a solid translucent 50-unit circle behind the centre
        // text view.
        BgTool.setTextColorAndIcon(getContext(), centerStatus, textId, com.drabetro.maoming.R.color.color_ffffff, true);
        int shapeSize = getDimenPixelSize(50);
        int defaultColor = getResources().getColor(com.drabetro.maoming.R.color.color_66000000);
        centerStatus.setBackground(ShapeUtils.createCircleGradientDrawable(shapeSize, shapeSize,
                new int[]{defaultColor, defaultColor}, GradientDrawable.Orientation.LEFT_RIGHT));
    }

    /**
     * Icon glyphs use the 13-unit size and plain status text the 10-unit size. bindItem starts
     * from the icon size.
     */
    private void setRightTextSize(boolean isIcon) {
        int size;
        if (isIcon) {
            int dimenPixelSize = getDimenPixelSize(13);
            size = dimenPixelSize;
        } else {
            int dimenPixelSize = getDimenPixelSize(10);
            size = dimenPixelSize;
        }
        rightStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Builds a resource name such as "DIMEN_15DP" from the number and looks it up by name. If no
     * such dimen exists, the lookup throws, the error is printed, and 0 is returned, which
     * collapses any size or padding built from it.
     */
    private int getDimenPixelSize(int dimens) {
        int result = 0;
        Context context = getContext();
        Resources res = context.getResources();
        int id = res.getIdentifier("DIMEN_" + dimens + "DP", "dimen", context.getPackageName());
        try {
            result = res.getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
