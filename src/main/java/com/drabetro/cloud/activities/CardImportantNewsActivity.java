/*
 * Shows the important-news screen of ImportantNewsActivity through a TreeAdapter over the
 * inherited group titles, group lists and tree view, and reports news type 6.
 */
package com.drabetro.cloud.activities;

import com.drabetro.cloud.adapters.ExpandableNewsAdapter;
import com.drabetro.cloud.adapters.TreeAdapter;

/**
 * 卡片式要闻
 */
public class CardImportantNewsActivity extends ImportantNewsActivity {
    @Override
    protected ExpandableNewsAdapter createAdapter() {
        return new TreeAdapter(groupTitles, groupLists, treeView, this);
    }

    @Override
    protected int getNewsType() {
        return 6;
    }
}
