/*
 * Shows search results as cards. It reuses SearchNewsActivity but builds the list with
 * CardNewsAdapter. A tapped item opens its detail page only when the network is available; before
 * that it is marked read and tagged with the search page as its source. Each time the screen
 * resumes, AudioPlayerService is started again with the continue and notification flags set.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.drabetro.cloud.adapters.CardNewsAdapter;
import com.drabetro.cloud.adapters.NewsItemAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.text.ReadStateUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AppUtil;

/**
 * 卡片式搜索结果页
 */
public class CardSearchNewsActivity extends SearchNewsActivity {
    @Override
    protected NewsItemAdapter createAdapter() {
        // The adapter is given the list view inside the inherited refreshable list.
        return new CardNewsAdapter(this, newsList, listView.getRefreshableView());
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (AppUtil.isNetworkAvailable(this)) {
            // The item is taken from the parent's adapter at the tapped position; it is then
            // marked read against its row view.
            NewItem item = (NewItem) parent.getAdapter().getItem(position);
            ReadStateUtils.markRead(this, view, item);

            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", buildEntity(position));
            // The page source is set to the localised "search" string before the item is passed to
            // the detail screen.
            item.setPageSource(getResources().getString(R.string.search));
            ActivityUtils.startNewsDetailActivity(this, new Intent(), bundle, item, 6, position);
        } else {
            // Without a network the item is neither marked read nor opened.
            showToast(R.string.nonet);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resetLoadingState();
    }

    private void resetLoadingState() {
        // Runs on every resume; the extras ask AudioPlayerService to continue and to show its
        // notification.
        Intent serviceI = new Intent(this, AudioPlayerService.class);
        serviceI.putExtra("isContinue", true);
        serviceI.putExtra("hasNotification", true);
        startService(serviceI);
    }


}
