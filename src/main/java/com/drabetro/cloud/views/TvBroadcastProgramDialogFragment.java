/*
 * Shows the TV program schedule as a right-side dialog with a vertical date list next to a pager
 * that has one program page per date. Tapping a date moves the pager; the pager's page change then
 * highlights the matching date, so both paths meet in selectDate. currentPosition holds the shown
 * index and is written by both helpers.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.adapters.TvBProgramViewPagerAdapter;
import com.drabetro.cloud.adapters.TvBroadcastDateAdapter;
import com.drabetro.cloud.entities.TvBroadcastDateEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.maoming.R;

import java.util.ArrayList;

public class TvBroadcastProgramDialogFragment extends DialogFragment {
    private RecyclerView dateList;
    private TvBroadcastDateAdapter dateAdapter;

    private SlideViewPager programPager;
    private TvBProgramViewPagerAdapter pagerAdapter;

    private ArrayList<TvBroadcastDateEntity> dateEntities;
    private TvBroadcastItemEntity programItem;
    private int currentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry "itemEntity", "dateEntities" and "position", or the later reads
        // fail.
        programItem = (TvBroadcastItemEntity) getArguments().getSerializable("itemEntity");
        dateEntities = (ArrayList<TvBroadcastDateEntity>) getArguments().getSerializable("dateEntities");
        currentPosition = getArguments().getInt("position");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses no title, a right-slide animation and a transparent background, with the window
        // placed on the right edge.
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.AnimRight);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.RIGHT;
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dim flag is kept but with zero dim, so the screen behind is not darkened; alpha 0.8
        // makes the dialog itself partly see-through.
        lp.dimAmount = 0.0f;
        lp.alpha = 0.8f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tvb_program_dialog_fragment_layout, container);

        View contentContainer = view.findViewById(R.id.content_container);
        ViewGroup.LayoutParams lp = contentContainer.getLayoutParams();
        // The content takes seven twelfths of the screen width, e.g. 630 px on a 1080 px screen.
        lp.width = DeviceUtils.getScreenWidth(getContext()) * 7 / 12;
        contentContainer.setLayoutParams(lp);

        // The date list must exist before initPager, because initPager calls selectDate, which
        // uses dateAdapter and dateList.
        initDateList(view);
        initPager(view);
        return view;
    }

    private void initPager(View view) {
        programPager = (SlideViewPager) view.findViewById(R.id.program_viewpager);
        programPager.setScanScroll(false);
        pagerAdapter = new TvBProgramViewPagerAdapter(getChildFragmentManager(), dateEntities, programItem, 2);
        programPager.setAdapter(pagerAdapter);
        programPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectDate(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after the listener is attached so the initial page can update the date highlight.
        // The highlight is also set directly, since selecting the already current page fires no callback.
        switchToProgram(currentPosition);
        selectDate(currentPosition);
    }

    private void initDateList(View view) {
        dateList = (RecyclerView) view.findViewById(R.id.date_recyclerview);
        // The same date list backs both this adapter and selectDate's flags, so changing a flag
        // and notifying redraws the highlight.
        dateAdapter = new TvBroadcastDateAdapter(getContext(), dateEntities, 2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dateList.setLayoutManager(linearLayoutManager);
        dateList.setAdapter(dateAdapter);
        dateAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick2(View view, int position) {
                // Only moves the pager; the highlight follows through onPageSelected.
                switchToProgram(position);
            }
        });
    }

    private void selectDate(int position) {
        currentPosition = position;
        // Exactly one entry is marked selected; an index outside the list clears them all.
        for (int i = 0; i < dateEntities.size(); i++) {
            dateEntities.get(i).setSelected(i == position);
        }
        dateAdapter.notifyDataSetChanged();
        dateList.scrollToPosition(position);
    }

    private void switchToProgram(int position) {
        currentPosition = position;
        programPager.setCurrentItem(position);
    }
}
