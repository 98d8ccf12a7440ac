/*
 * Lets the user split personal services between a selected strip and a grid of hidden ones, then
 * publishes the result. initData derives the selection limits from the PersonalEntity in the
 * intent, and initView wires the two adapters. afterViewInit fills selectedList with the
 * recommended services followed by the shown non-recommended ones, and fills the grid with the
 * hidden ones. Tapping a grid item moves it into the selection, swapping out the last selected
 * item once the limit is reached. The complete button writes both lists back into the entity and
 * posts it on the EventBus before finishing.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.PersonalServiceAdapter;
import com.drabetro.cloud.adapters.ServiceManagerAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.PersonalEntity;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cloud.listener.PersonalServiceListener;
import com.drabetro.cloud.views.PersonalMoreGridView;
import com.drabetro.cloud.views.PersonalServiceView;
import com.drabetro.maoming.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅服务
 *
 */
public class SubscrberServiceActivity extends BaseFragmentActivity implements
        AdapterView.OnItemClickListener, PersonalServiceListener {
    private PersonalMoreGridView gridView;
    /**
     * Replaced by the entity's hidden-service list in loadLists; the grid click handler reads this
     * field at click time, so it works on the current list.
     */
    private List<PersonalServiceItemEntity> hiddenList = new ArrayList<PersonalServiceItemEntity>();
    /**
     * Kept as one instance and cleared and refilled in loadLists, which puts the recommended
     * services in its first recommendList.size() slots; saveSelection treats everything after them
     * as shown non-recommended services.
     */
    private List<PersonalServiceItemEntity> selectedList = new ArrayList();
    private ServiceManagerAdapter selectedAdapter;
    private PersonalServiceAdapter hiddenAdapter;
    private PersonalEntity personalEntity;
    private List<PersonalServiceItemEntity> notRecommendShowList;
    private List<PersonalServiceItemEntity> recommendList;
    private int recommendSize;
    /**
     * maxSelect is the selection limit, the service number times 8, and baseCount is the recommend
     * count plus the service count. Both start at 0 and are set only in initData.
     */
    private int maxSelect;
    private int baseCount;

    @Override
    protected int getLayoutId() {
        return R.layout.subservice;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        personalEntity = (PersonalEntity) getIntent().getSerializableExtra("entity");
        if (!isNoServices(personalEntity)) {
            if (!isNoRecommends(personalEntity)) {
                // baseCount accumulates: with 3 recommends and 10 services it ends at 13, and a
                // number of 2 gives maxSelect 16.
                recommendSize = personalEntity.getMenu().getService().getServices().getRecommends().size();
                baseCount += recommendSize;
            }
            if (!isNoServices(personalEntity)) {
                maxSelect = personalEntity.getMenu().getService().getNumber() * 8;
            }
            if (!isNoService(personalEntity)) {
                baseCount +=personalEntity.getMenu().getService().getServices().getService().size();
            }
        }
    }

    /**
     * These three checks walk the same getter chain and differ only in the last link. isNoService
     * also requires the service list, isNoServices stops at the services object, and
     * isNoRecommends also requires the recommends list.
     */
    private boolean isNoService(PersonalEntity personalEntity) {
        return personalEntity == null
                || personalEntity.getMenu() == null
                || personalEntity.getMenu().getService() == null
                || personalEntity.getMenu().getService().getServices() == null
                || personalEntity.getMenu().getService().getServices().getService() == null;
    }

    private boolean isNoServices(PersonalEntity personalEntity) {
        return personalEntity == null
                || personalEntity.getMenu() == null
                || personalEntity.getMenu().getService() == null
                || personalEntity.getMenu().getService().getServices()==null;
    }
    private boolean isNoRecommends(PersonalEntity personalEntity) {
        return personalEntity == null
                || personalEntity.getMenu() == null
                || personalEntity.getMenu().getService() == null
                || personalEntity.getMenu().getService().getServices() == null
                ||  personalEntity.getMenu().getService().getServices().getRecommends()==null;
    }

    @Override
    protected void initView() {
        TextView title_right = (TextView) findViewById(R.id.title_right);
        title_right.setText(R.string.complete);
        title_right.setVisibility(View.VISIBLE);
        title_right.setOnClickListener(this);
        title_right.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        findViewById(R.id.LL_view).setBackgroundColor(ActivityUtils.getThemeColor(this));
        findViewById(R.id.LL_j).setBackgroundColor(ActivityUtils.getThemeColor(this));
        PersonalServiceView indi_seclect = (PersonalServiceView) findViewById(R.id.indi_seclect);
        // Uses recommendSize from initData, so initData has to run before this.
        indi_seclect.setRecommendSize(recommendSize);
        indi_seclect.setOnItemClickListener(this);
        selectedAdapter = new ServiceManagerAdapter(this, selectedList);
        indi_seclect.setAdapter(selectedAdapter);
        selectedAdapter.setItemListener(this);
        gridView = (PersonalMoreGridView) findView(R.id.gv_add);
        hiddenAdapter = new PersonalServiceAdapter(this, hiddenList);
        gridView.setAdapter(hiddenAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int removelisize = selectedAdapter.getCount();

                // When maxSelect does not exceed baseCount, the selection is capped at maxSelect -
                // 1, otherwise at maxSelect. For example, maxSelect 8 and baseCount 13 let taps
                // append while 0 to 6 items are selected; once 7 are selected, each tap swaps
                // instead.
                if (maxSelect <= baseCount) {
                    if (removelisize < maxSelect-1) {
                        selectedList.add(hiddenList.get(position));
                        hiddenList.remove(hiddenList.get(position));
                        selectedAdapter.notifyDataSetChanged();
                        hiddenAdapter.notifyDataSetChanged();
                    } else {
                        // The displaced last selected item is appended to hiddenList first;
                        // because it goes to the end, position still points at the tapped item in
                        // the get calls below.
                        hiddenList.add(selectedList.get(removelisize - 1));
                        selectedList.remove(removelisize - 1);
                        selectedList.add(removelisize - 1, hiddenList.get(position));
                        // remove(Object) removes the first element equal to the tapped item, not
                        // the element at that index.
                        hiddenList.remove(hiddenList.get(position));
                        selectedAdapter.notifyDataSetChanged();
                        hiddenAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (removelisize < maxSelect) {
                        selectedList.add(hiddenList.get(position));
                        hiddenList.remove(hiddenList.get(position));
                        selectedAdapter.notifyDataSetChanged();
                        hiddenAdapter.notifyDataSetChanged();
                    } else {
                        hiddenList.add(selectedList.get(removelisize - 1));
                        selectedList.remove(removelisize - 1);
                        selectedList.add(removelisize - 1, hiddenList.get(position));
                        hiddenList.remove(hiddenList.get(position));
                        selectedAdapter.notifyDataSetChanged();
                        hiddenAdapter.notifyDataSetChanged();
                    }
                }

            }
        });

    }

    @Override
    protected void afterViewInit() {
        // loadLists calls setItems and setList on the adapters, so it must run after initView has
        // created them.
        loadLists();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onStateChanged(boolean isCollect) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                // The selection is written back and posted before the activity closes.
                saveSelection();
                finish();
                break;
        }
    }

    @Override
    public void onPersonalServiceSelected(PersonalServiceItemEntity personalServiceItemEntity) {
        // Only hiddenList and its adapter are updated; this method does not touch selectedList.
        hiddenList.add(personalServiceItemEntity);
        hiddenAdapter.notifyDataSetChanged();
    }

    private void loadLists() {
        if (isNoServices(personalEntity)) {
            return;
        }
        notRecommendShowList = personalEntity.getMenu().getService().getServices().getNotRecommendShowServices();
        recommendList = personalEntity.getMenu().getService().getServices().getRecommends();
        hiddenList = personalEntity.getMenu().getService().getServices().getNotRecommendHideServices();
        // Missing lists are replaced with empty ones, so the addAll calls and the loop in
        // saveSelection do not hit null.
        if (notRecommendShowList == null) notRecommendShowList = new ArrayList<PersonalServiceItemEntity>();
        if (recommendList == null) recommendList = new ArrayList<PersonalServiceItemEntity>();
        if (hiddenList == null) hiddenList = new ArrayList<PersonalServiceItemEntity>();
        selectedList.clear();
        selectedList.addAll(recommendList);
        selectedList.addAll(notRecommendShowList);
        selectedAdapter.setItems(selectedList);
        hiddenAdapter.setList(hiddenList);
    }

    private void saveSelection() {
        if (isNoServices(personalEntity)) {
            return;
        }
        notRecommendShowList.clear();
        // Starts after the recommend prefix: with 3 recommends and 7 selected items, indexes 3 to
        // 6 become the shown non-recommended services.
        for (int i = recommendList.size(); i < selectedList.size(); i++) {
            notRecommendShowList.add(selectedList.get(i));
        }
        personalEntity.getMenu().getService().getServices().setNotRecommendShowServices(notRecommendShowList);
        // The hidden services are stored as the grid's current list, including items moved there
        // by taps or by onPersonalServiceSelected.
        personalEntity.getMenu().getService().getServices().setNotRecommendHideServices(hiddenList);
        EventBus.getDefault().post(personalEntity);
    }
}
