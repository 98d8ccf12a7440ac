/*
 * Shows a dialog in which the user picks feedback reasons for one news item in a list, then
 * reports them and removes that item's row. showAt turns the item's feedback entries into tappable
 * labels and wraps them into rows by measured width. It then places a pointer triangle and the
 * dialog window above or below the anchor view and shows the dialog. Each label's click handler
 * toggles a flag kept in its own tag and updates the shared selectedReasons list, the confirm
 * button's text and the message line. The confirm handler reports the selection, shows a toast and
 * asks the list adapter to remove the row.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.RecyclerRefreshCallbacks;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.netease.youliao.newsfeeds.model.NNFeedbackInfo;
import com.netease.youliao.newsfeeds.report.NNFTracker;
import com.zt.player.CTUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedbackDialog extends Dialog {

    private LinearLayout feedbackLayout;
    /**
     * Container that gets one new horizontal LinearLayout each time showAt starts a row; the
     * feedback labels go inside those rows.
     */
    private LinearLayout feedbackRowsLayout;
    private TextView confirmButton;
    private TextView messageText;

    /**
     * Pixel spacing used in three places: left and right padding of each label, its right margin,
     * and the extra width added in measureItemWidth.
     */
    private int itemSpacing;
    /**
     * Pixel height shared by every row and every label inside it.
     */
    private int rowHeight;

    private ImageView triangleImage;

    /**
     * Value strings of the selected entries, in click order. Label handlers add and remove items,
     * and the confirm handler reads the list and may fill it.
     */
    private List<String> selectedReasons = new ArrayList<>();

    /**
     * Can be null; the confirm handler checks it and its adapter before removing a row.
     */
    private RecyclerViewWithHeaderFooter recyclerView;

    /**
     * Views are built here so that showAt can use the fields directly.
     */
    public FeedbackDialog(Context context, int theme, final RecyclerViewWithHeaderFooter recyclerView) {
        super(context, theme);
        this.recyclerView = recyclerView;
        initViews();
    }

    /**
     * Uses R.style.custom_dialog as the theme.
     */
    public FeedbackDialog(Context context, RecyclerViewWithHeaderFooter recyclerView) {
        this(context, R.style.custom_dialog, recyclerView);
    }

    private void initViews() {
        itemSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        rowHeight = getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_28DP);
        // Inflated with no parent, so the root's XML layout_ attributes are dropped; the window
        // size is set in showAt instead.
        @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.nnfeedbacck_info_dialog_layout, null);
        feedbackRowsLayout = (LinearLayout) dialogView.findViewById(R.id.nnf_feedback_info_layout);
        confirmButton = (TextView) dialogView.findViewById(R.id.filter_btn);
        // Button background comes from ShapeUtils, using the 2dp corner dimension and the theme
        // gradient colors laid out left to right.
        confirmButton.setBackground(ShapeUtils.createRectangleGradientDrawable(getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP)
                , TemplateManager.getGradientThemeColor(getContext()), GradientDrawable.Orientation.LEFT_RIGHT));
        messageText = (TextView) dialogView.findViewById(R.id.filter_message);
        triangleImage = (ImageView) dialogView.findViewById(R.id.filter_triangle_image);
        feedbackLayout = (LinearLayout) dialogView.findViewById(R.id.nnf_feedback_dialog_layout);
        feedbackLayout.setBackground(ShapeUtils.createRectangleGradientDrawable(getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP)
                , Color.WHITE));
        setContentView(dialogView);
    }

    /**
     * Returns without showing if the item, its info or its feedbacks array is null or empty. Entry
     * 0 never becomes a label; it is the default reason. With a single entry no rows are built,
     * but the dialog still shows.
     */
    public void showAt(final NewItem newItem, final RecyclerView.ViewHolder viewHolder, View showView) {
        if (newItem == null || newItem.getNnfNewsInfo() == null || newItem.getNnfNewsInfo().feedbacks == null
                || newItem.getNnfNewsInfo().feedbacks.length == 0) {
            return;
        }

        final NNFeedbackInfo[] nnFeedbackInfos = newItem.getNnfNewsInfo().feedbacks;

        LinearLayout rowLayout = null;
        int addedLength = 0;
        // Starts at 1 because entry 0 is kept for the confirm handler's fallback.
        for (int index = 1; index < nnFeedbackInfos.length; index++) {
            TextView feedbackView = createFeedbackView(nnFeedbackInfos[index]);
            int itemWidth = measureItemWidth(feedbackView);
            // Running width of the current row. When adding this label reaches the limit, a new
            // row starts with only this label's width. Example: limit 900, widths 300, 350, 280
            // give 300, then 650 on the same row, then 930, which starts a new row with 280.
            addedLength += itemWidth;
            // The index == 1 test always creates the first row, so rowLayout is not null when
            // addView runs.
            if (isRowFull(addedLength) || index == 1) {
                addedLength = itemWidth;//addedLength初始化
                rowLayout = new LinearLayout(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
                // A 12dp bottom margin separates one row from the next.
                params.setMargins(0, 0, 0, getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_12DP));
                rowLayout.setLayoutParams(params);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                feedbackRowsLayout.addView(rowLayout);
            }
            rowLayout.addView(feedbackView);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If nothing was picked, entry 0's value becomes the only reported reason.
                dismiss();
                if (selectedReasons.size() == 0) {
                    selectedReasons.add(nnFeedbackInfos[0].value);
                }
                NNFTracker.getInstance().trackNewsFeedback(newItem.getNnfNewsInfo(), selectedReasons.toArray(new String[selectedReasons.size()]));
                ToastUtils.show(getContext(), getContext().getString(R.string.filter_success));
                // The position is read when confirm is clicked, not when the dialog opened, so it
                // follows any shifts in the list since then.
                if (recyclerView != null && recyclerView.getAdapter() != null) {
                    if (recyclerView.getAdapter() instanceof RecyclerRefreshCallbacks) {
                        ((RecyclerRefreshCallbacks) recyclerView.getAdapter())
                                .removeItem(viewHolder.getAdapterPosition());
                    }
                }
            }
        });
        int[] location = new int[2];
        showView.getLocationOnScreen(location);

        // True when the anchor's top lies in the upper half of the screen; then the dialog opens
        // below the anchor. Example: screen height 1920 and anchor y 700 gives 700 < 960, so it
        // opens below.
        boolean isDown = location[1] < (DeviceUtils.getScreenHeight(getContext()) / 2);
        if (isDown) {
            // Below: the content sits under the triangle. Above: the triangle sits under the
            // content.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) feedbackLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.filter_triangle_image);
            feedbackLayout.setLayoutParams(layoutParams);
            triangleImage.setImageResource(R.drawable.filter_triangle_down);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) triangleImage.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.nnf_feedback_dialog_layout);
            triangleImage.setLayoutParams(layoutParams);

            triangleImage.setImageResource(R.drawable.filter_triangle_up);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) triangleImage.getLayoutParams();
        triangleImage.measure(0, 0);
        // Puts the triangle's right edge 4dp left of the anchor's right edge. The 15dp is taken
        // off because the window is inset by 15dp on each side. Example at 3x density: x 900,
        // anchor width 60, triangle 30 gives 900 - 45 - 30 + 60 - 12 = 873.
        layoutParams.leftMargin = location[0] - getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP) - triangleImage.getMeasuredWidth() + showView.getMeasuredWidth() - getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        triangleImage.setLayoutParams(layoutParams);
        
        // The window's size and position are applied after show().
        show();

        View decoderView = getWindow().getDecorView();
        // Measured with size 0 and UNSPECIFIED mode, so the height is what the built rows need
        // with no limit; it is used to place the dialog above the anchor.
        decoderView.measure(0, 0);
        int height = decoderView.getMeasuredHeight();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Screen width minus 15dp on each side, centered horizontally; TOP gravity makes y an
        // offset from the top.
        attributes.width = (DeviceUtils.getScreenWidth(getContext()) - getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP) * 2);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.TOP | Gravity.CENTER;
        // Both branches subtract the status bar height. Above: the dialog's bottom meets the
        // anchor's top. Example: y 1200, height 500, status bar 72 gives 628.
        attributes.y = isDown ? location[1] - CTUtils.getStatusBarHeight(getContext()) + showView.getMeasuredWidth() : (location[1] - height - CTUtils.getStatusBarHeight(getContext()));
        getWindow().setAttributes(attributes);
    }

    /**
     * The usable row width is the screen width minus 60dp; reaching it exactly already counts as
     * full.
     */
    private boolean isRowFull(int addedLength) {
        return addedLength >= (DeviceUtils.getScreenWidth(getContext()) - getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_60DP));
    }

    /**
     * UNSPECIFIED lets the label report its natural one-line width, padding included. itemSpacing
     * is then added for its right margin.
     */
    private int measureItemWidth(TextView feedbackView) {
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        feedbackView.measure(measureSpec, measureSpec);
        return feedbackView.getMeasuredWidth() + itemSpacing;
    }

    /**
     * Builds one label showing the entry's name. Its tag holds the Boolean selection state, and
     * its value string is what gets reported.
     */
    private TextView createFeedbackView(final NNFeedbackInfo nnfeedbackInfo) {
        final TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight);
        layoutParams.setMargins(0, 0, itemSpacing, 0);
        textView.setLayoutParams(layoutParams);
        textView.setPadding(itemSpacing, 0, itemSpacing, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_14DP));
        updateItemStyle(textView, false);
        textView.setText(nnfeedbackInfo.name);
        textView.setMaxLines(1);
        // Must be set before any click, because the handler unboxes this tag.
        textView.setTag(false);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean select = (boolean) v.getTag();
                select = !select;
                updateItemStyle(textView, select);
                if (select) {
                    selectedReasons.add(nnfeedbackInfo.value);
                } else {
                    // Removes the first string equal to this entry's value.
                    selectedReasons.remove(nnfeedbackInfo.value);
                }
                // The button reads R.string.filter while nothing is picked and R.string.confirm
                // otherwise.
                confirmButton.setText(selectedReasons.size() == 0 ? R.string.filter : R.string.confirm);

                String filterMessageStr = String.format(getContext().getString(R.string.select_filter_reason), selectedReasons.size());
                // Formats in the count, then writes the theme's second gradient color into the
                // empty font color placeholder before the HTML is parsed.
                filterMessageStr = filterMessageStr.replace("<font color=>", "<font color=\"" + TemplateManager.getGradientThemeColor(getContext())[1] + "\">");
                if (selectedReasons.size() == 0) {
                    messageText.setText(R.string.filter_message);
                } else {
                    messageText.setText(Html.fromHtml(filterMessageStr));
                }
                // The new state is stored last, after the style and the lists have changed.
                v.setTag(select);
            }
        });
        return textView;
    }

    /**
     * Selected: theme-color text on white with a 1dp theme-color border. Unselected:
     * R.color.color_333333 text on an R.color.color_f6f6f6 fill. Both use 2dp corners.
     */
    private void updateItemStyle(TextView textView, boolean select) {
        if (select) {
            int[] themeColor = TemplateManager.getGradientThemeColor(getContext());
            textView.setTextColor(themeColor[1]);
            textView.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP)
                    , themeColor[1], Color.WHITE, getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP)));
        } else {
            textView.setTextColor(getContext().getResources().getColor(R.color.color_333333));
            textView.setBackground(ShapeUtils.createRectangleGradientDrawable(getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP)
                    , getContext().getResources().getColor(R.color.color_f6f6f6)));
        }
    }

}
