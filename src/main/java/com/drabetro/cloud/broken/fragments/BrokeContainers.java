/*
 * Hosts a pager of report categories with an optional tab header. setMenuData supplies the menu
 * and settings before the view is built, and initView hands them to a BrokePageAdapter. The tab
 * indicator and drop-down button are inflated only when the menu has entries. The drop-down opens
 * a BrokeMenuPopup placed under a marker line. EBBrokeMenuEntity events from EventBus either
 * replace the tab list or jump to a tab, and page changes are reported to the parent
 * BrokeTabFragment and kept in currentPosition.
 */
package com.drabetro.cloud.broken.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.adapters.BrokePageAdapter;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.EBBrokeMenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.broken.views.BrokeMenuPopup;
import com.drabetro.cloud.views.SlideViewPager;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.viewpagerindicator.TabPageIndicator;

public class BrokeContainers extends BaseFragment
{

    private SlideViewPager viewPager;

    private TextView dragText;

    private ViewStub headerStub;

    private View headerView;

    private BrokePageAdapter pageAdapter;

    private View locationLine;

    private NewsBrokeSettingItem settingsItem;

    private BrokeMenuEntity menuEntity;

    private RelativeLayout dragLayout;

    private TabPageIndicator tabIndicator;

    /**
     * Index of the selected page; it is reset to 0 in initView, updated by onPageSelected and
     * handed to the popup when it opens.
     */
    private int currentPosition = 0;


    /**
     * Has to run before initView, which passes both values to the adapter and reads menuEntity to
     * decide whether the header is inflated.
     */
    public void setMenuData(BrokeMenuEntity menuEntity, NewsBrokeSettingItem settingsEntity)
    {
        this.menuEntity = menuEntity;
        this.settingsItem = settingsEntity;
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rl_frag_dragView:
                // The marker line's visible rectangle on screen gives the popup its top
                // coordinate, so the menu opens just below the header.
                Rect rect = new Rect();
                locationLine.getGlobalVisibleRect(rect);
                final BrokeMenuPopup popWindow = new BrokeMenuPopup(menuEntity.getList(), rect.top, currentActivity,
                        currentPosition);
                if (!popWindow.isShowing())
                {
                    popWindow.show(locationLine);
                }
                break;

            default:
                break;
        }

    }


    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_broke_container;
    }


    @Override
    protected void initData(Bundle savedInstanceState)
    {

    }


    @Override
    protected void initView(View view)
    {
        locationLine = findView(R.id.popwindow_location_line);
        viewPager = (SlideViewPager) findView(R.id.broke_containerpager);
        headerStub = (ViewStub) findView(R.id.broke_container_header);

        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        pageAdapter = new BrokePageAdapter(getChildFragmentManager());
        viewPager.setAdapter(pageAdapter);
        pageAdapter.setData(menuEntity, settingsItem);

        // The header, and with it tabIndicator and the drop-down listener, exist only when the
        // menu holds at least one entry; a null or empty menu leaves the pager without tabs.
        if (menuEntity != null && menuEntity.getList().size() > 0)
        {
            headerView = headerStub.inflate();
            setupDragHeader(headerView);
        }
        currentPosition = 0;
    }


    @Override
    protected void afterViewInit()
    {
        // The handler is registered by method name, so EBBrokeMenuUpdate must keep that exact
        // name; onDestroy removes the registration.
        de.greenrobot.event.EventBus.getDefault().register(this, "EBBrokeMenuUpdate", EBBrokeMenuEntity.class);
    }


    @SuppressWarnings("unused")
    public void EBBrokeMenuUpdate(EBBrokeMenuEntity entity)
    {
        // Type 1 replaces the menu list, rebuilds the pages and tabs, then selects
        // entity.position; type 2 only selects the tab. Both rely on tabIndicator having been set
        // when the header was inflated.
        switch (entity.type)
        {
            case 1:
                if (entity.lists != null)
                {
                    menuEntity.setList(entity.lists);
                    pageAdapter.setData(menuEntity, settingsItem);
                    tabIndicator.notifyDataSetChanged();
                    tabIndicator.setCurrentItem(entity.position);
                }
                break;
            case 2:
                tabIndicator.setCurrentItem(entity.position);
                break;
            default:
                break;
        }

    }


    private void setupDragHeader(View view)
    {
        dragText = (TextView) findView(view, R.id.mfragedragview);
        dragLayout = (RelativeLayout) findView(view, R.id.rl_frag_dragView);
        dragLayout.setOnClickListener(this);

        BgTool.setTextColorAndIcon(currentActivity, dragText, R.string.text_icon_drop_down);
        dragText.setBackgroundColor(getResources().getColor(R.color.transparent));

        tabIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        // When the secondary navigation sits at the top and topTitleHeight is not -1, the header
        // is forced to that height so it lines up with the title bar.
        if (secondNavIsTop && topTitleHeight != -1)
        {
            headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    topTitleHeight));
        }
        tabIndicator.setTop(secondNavIsTop);

        // The indicator is bound to the pager first, and page changes are then observed through
        // the indicator's listener rather than on the pager directly.
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new PageChangeListener());
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * Forwards each selected position to the parent fragment, which is cast to BrokeTabFragment,
     * so this fragment has to be nested inside one.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrollStateChanged(int arg0)
        {

        }


        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
        }


        @Override
        public void onPageSelected(int position)
        {
            ((BrokeTabFragment) getParentFragment()).setCurrentTab(position);
            currentPosition = position;
        }
    }
}
