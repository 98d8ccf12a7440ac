/*
 * Shows report menu categories in a popup grid below an anchor, letting the user pick one or, in
 * edit mode, rearrange them. Picks and edits are announced over EventBus as EBBrokeMenuEntity
 * events. A pick is type 2 with the tapped position, and an edit is type 1 with the adapter's
 * selected position; both carry the adapter's current item list. On every dismissal the list,
 * minus its first entry, is saved to AppData, so the saved order follows the adapter whichever way
 * the popup closes.
 */
package com.drabetro.cloud.broken.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.broken.adapters.BrokeMenuAdapter;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity.BrokeMenuItem;
import com.drabetro.cloud.broken.entities.EBBrokeMenuEntity;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BrokeMenuPopup implements View.OnClickListener, AdapterView.OnItemClickListener, BrokeMenuAdapter.EditModeCallback {
    private BrokeDragGridView gridView;
    private BrokeMenuAdapter adapter;
    private PopupWindow popupWindow;
    private Activity activity;
    private TextView categoryText;
    private TextView manageText;
    private TextView closeText;
    private TextView tipText;

    /**
     * Starts false; the manage button toggles it, and each change is copied into the grid's
     * long-click setting.
     */
    private boolean editMode;

    /**
     * Must be a valid index into menuItems, since initView reads that entry as the selected item.
     */
    private int currentIndex;

    private List<BrokeMenuItem> menuItems;

    public BrokeMenuPopup(List<BrokeMenuItem> menuItems, int transitionY, Activity activity, int currentIndex) {
        this.menuItems = menuItems;
        this.activity = activity;
        this.currentIndex = currentIndex;
        initView(transitionY);
    }

    private void initView(int transitionY) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.broke_menu_indicator, null);

        gridView = (BrokeDragGridView) contentView.findViewById(R.id.broke_menu_select);
        categoryText = (TextView) contentView.findViewById(R.id.my_category_text);
        manageText = (TextView) contentView.findViewById(R.id.my_category_manage);
        closeText = (TextView) contentView.findViewById(R.id.broke_menu_close);

        BgTool.setTextColorAndIcon(activity, closeText, R.string.text_icon_close);

        tipText = (TextView) contentView.findViewById(R.id.my_category_tip_text);
        manageText.setText(activity.getString(R.string.subscribe_manage));
        int corner = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        int strokeWidth = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        manageText.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(corner,
                ActivityUtils.getThemeColor(activity), Color.WHITE, strokeWidth));
        manageText.setTextColor(ActivityUtils.getThemeColor(activity));

        manageText.setOnClickListener(this);
        closeText.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        // editMode is still false here, so long-press starts disabled until manage is tapped.
        gridView.setLongClickEnable(editMode);

        this.adapter = new BrokeMenuAdapter(activity, menuItems);
        adapter.setCallback(this);
        adapter.setSelectedItem(menuItems.get(currentIndex));
        gridView.setAdapter(adapter);

        int width = ScreenUtils.getScreenWidth(activity);
        // The popup fills the screen below the given offset: for a 1920-pixel screen and
        // transitionY 300 it is 1620 pixels tall.
        int height = ScreenUtils.getScreenHeight(activity) - transitionY;
        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setAnimationStyle(R.style.popwindow_anim_expand_collapse_style);
        // A background drawable lets the outside-touchable window be dismissed by outside touches
        // on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                List<BrokeMenuItem> menuList = new ArrayList<>(adapter.getItems());
                // The first entry is dropped before saving, so the adapter list must hold at least
                // one item.
                menuList.remove(0);
                AppData.getInstance().setBrokeMenu(activity, menuList);
            }
        });
    }

    public void show(View anchor) {

        // Repeat calls while the window is showing do nothing.
        if (popupWindow == null || popupWindow.isShowing()) {
            return;
        }
        popupWindow.update();
        popupWindow.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Posts the position in the adapter's current order, which after rearranging may differ
        // from the order passed to the constructor.
        EventBus.getDefault().post(new EBBrokeMenuEntity(2, position, adapter.getItems()));
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_category_manage:
                // Each tap flips between edit and browse mode, swapping the button text, the
                // heading and the tip's visibility.
                editMode = !editMode;

                if (editMode) {
                    manageText.setText(activity.getString(R.string.subscribe_over));
                    categoryText.setText(activity.getString(R.string.drawer_btn_rss));
                    tipText.setVisibility(View.VISIBLE);
                } else {
                    manageText.setText(activity.getString(R.string.subscribe_manage));
                    categoryText.setText(activity.getString(R.string.switch_column));
                    tipText.setVisibility(View.INVISIBLE);
                }

                gridView.setLongClickEnable(editMode);
                break;

            case R.id.broke_menu_close:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
        }
    }

    @Override
    public void onEditModeChanged() {
        // Called through the adapter's edit-mode callback; reports the selected position and
        // current list with event type 1.
        EventBus.getDefault().post(new EBBrokeMenuEntity(1, adapter.getSelectedPosition(), adapter.getItems()));
    }
}
