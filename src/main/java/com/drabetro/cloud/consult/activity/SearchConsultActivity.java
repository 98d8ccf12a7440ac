/*
 * Two panels share the screen: the history panel, which showHistory builds from the list read in
 * initData, and the result panel, which holds a loading view and a list that loads more on scroll.
 * search trims the keyword, moves it to the head of the history, saves the history and starts page
 * 1. loadPage fetches one page at a time behind the loading flag and appends it, clearing the list
 * first for page 1. nextPage holds the page the next scroll load asks for. A result opens
 * ConsultTwoDetailActivity, and onDestroy cancels the pending request.
 */
package com.drabetro.cloud.consult.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drabetro.cloud.adapters.BrokeItemAdapter;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.broken.entities.NewBrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeItemEntity;
import com.drabetro.cloud.consult.entity.ConsultAreaListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the consult questions by keyword, 15 results a page; a result opens the question.
 * Before a search the recent keywords are listed (the last ten, newest first, kept on the
 * device); tapping one searches it again.
 */
public class SearchConsultActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBases.OnRefreshListener<ListView> {
    private static final int PAGE_SIZE = 15;
    private static final int HISTORY_SIZE = 10;

    /**
     * Optional extra; it only supplies the page-source prefix for statistics when a result is
     * opened.
     */
    private ConsultAreaListEntity areaList;
    private EditText keywordView;
    private View historyLayout;
    private LinearLayout historyList;
    private View resultLayout;
    private LoadingView loadingView;
    private PullToRefreshListView resultListView;
    private BrokeItemAdapter adapter;
    /**
     * Newest keyword first, cut back to HISTORY_SIZE entries after each search.
     */
    private List<String> history;
    /**
     * Null until the first search, and loadPage does nothing while it is null, for example when
     * retry is tapped before any search.
     */
    private String keyword;
    /**
     * Page a scroll load asks for; it moves on only when a page returns items.
     */
    private int nextPage = 1;
    private boolean loading;
    private OpenCmsClient searchRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_search_consult;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        areaList = (ConsultAreaListEntity) getIntent().getSerializableExtra("areaList");
        history = readHistory(this);
    }

    @Override
    protected void initView() {
        findView(R.id.search_consult_back).setOnClickListener(this);
        findView(R.id.search_consult_btn).setOnClickListener(this);
        findView(R.id.search_consult_history_clear).setOnClickListener(this);
        keywordView = findView(R.id.search_consult_input);
        keywordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(keywordView.getText().toString());
                    return true;
                }
                return false;
            }
        });
        historyLayout = findView(R.id.search_consult_history_layout);
        historyList = findView(R.id.search_consult_history_list);
        resultLayout = findView(R.id.search_consult_result_layout);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadPage(1);
            }
        });
        resultListView = findView(R.id.search_consult_result);
        // Pulling down and pulling up are both off, so only scrolling to the end triggers
        // onPullUpToRefresh.
        resultListView.setPullRefreshEnabled(false);
        resultListView.setPullLoadEnabled(false);
        resultListView.setScrollLoadEnabled(true);
        resultListView.setOnRefreshListener(this);
        adapter = new BrokeItemAdapter(this, new ArrayList<NewBrokeItem>(), true);
        ListView listView = resultListView.getRefreshableView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        showHistory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_consult_back:
                finishActi(this, 1);
                break;
            case R.id.search_consult_btn:
                search(keywordView.getText().toString());
                break;
            case R.id.search_consult_history_clear:
                history.clear();
                // Clearing saves an empty JSON array; showHistory then hides the history panel
                // because the list is empty.
                saveHistory();
                showHistory();
                break;
        }
    }

    private void search(String text) {
        // A null text counts as empty, and a keyword made only of spaces shows the prompt toast.
        String word = text == null ? "" : text.trim();
        if (StringUtils.isEmpty(word)) {
            showToast(R.string.input_search_content);
            return;
        }
        closeKeyboard();
        keyword = word;
        // Removing and then inserting at 0 moves a repeated keyword to the front instead of
        // listing it twice: with [b, a], searching a gives [a, b]. The loop then drops the oldest
        // entries beyond ten.
        history.remove(word);
        history.add(0, word);
        while (history.size() > HISTORY_SIZE) {
            history.remove(history.size() - 1);
        }
        saveHistory();
        historyLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        adapter.clear();
        loadingView.showLoading();
        // A new search cancels the previous request and clears the loading flag; without that the
        // guard in loadPage would drop the new page 1.
        cancelApiRequest(searchRequest);
        loading = false;
        loadPage(1);
    }

    private void loadPage(final int page) {
        if (loading || keyword == null) {
            return;
        }
        loading = true;
        searchRequest = CTMediaCloudRequest.getInstance().requestConsultSearchList(PAGE_SIZE, page, keyword,
                NewsBrokeItemEntity.class, new CmsSubscriber<NewsBrokeItemEntity>(this) {
                    @Override
                    public void onSuccess(NewsBrokeItemEntity entity) {
                        loading = false;
                        resultListView.onPullUpRefreshComplete();
                        // Page 1 replaces the list; search already cleared it, but a retry also
                        // comes through here.
                        if (page == 1) {
                            adapter.clear();
                        }
                        if (entity != null && entity.getData() != null && !entity.getData().isEmpty()) {
                            // nextPage moves past this page only when items arrived, so after an
                            // empty page the next scroll asks for the same page again.
                            nextPage = page + 1;
                            adapter.addItems(entity.getData());
                        }
                        // Whether more can load follows the server's nextpage; a null body turns
                        // further loading off.
                        resultListView.setHasMoreData(entity != null && entity.isNextpage());
                        if (adapter.getCount() == 0) {
                            loadingView.showNoData();
                        } else {
                            loadingView.hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        loading = false;
                        resultListView.onPullUpRefreshComplete();
                        // When results are already shown, a failure keeps them and only shows a
                        // toast; the failure view with retry appears only for an empty list.
                        if (adapter.getCount() == 0) {
                            loadingView.showLoadFail();
                        } else {
                            ToastUtils.show(SearchConsultActivity.this, errStr);
                        }
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadPage(nextPage);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header count is subtracted so list positions map to adapter items; a null item is
        // ignored.
        NewBrokeItem item = adapter.getItem(position - resultListView.getRefreshableView().getHeaderViewsCount());
        if (item == null) {
            return;
        }
        // Without a network connection the tap only shows the no-network toast.
        if (!AppUtil.isNetworkAvailable(this)) {
            showToast(R.string.nonet);
            return;
        }
        Intent intent = new Intent(this, ConsultTwoDetailActivity.class);
        intent.putExtra("contentId", item.getCid());
        // String concatenation turns a missing area list into the text "null", giving e.g.
        // "null/Title".
        intent.putExtra("pageSource", (areaList == null ? null : areaList.getPageSource()) + "/" + item.getTitle());
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    private void showHistory() {
        resultLayout.setVisibility(View.GONE);
        // Rows are rebuilt from scratch each time, so removed or reordered keywords do not remain.
        historyList.removeAllViews();
        historyLayout.setVisibility(history.isEmpty() ? View.GONE : View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final String word : history) {
            TextView wordView = (TextView) inflater.inflate(R.layout.search_consult_history_item, historyList, false);
            wordView.setText(word);
            wordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a keyword puts it in the input with the cursor at its end, then
                    // searches it, which also moves it to the front of the history.
                    keywordView.setText(word);
                    keywordView.setSelection(word.length());
                    search(word);
                }
            });
            historyList.addView(wordView);
        }
    }

    private static List<String> readHistory(Context context) {
        // The history is stored as a JSON array of strings under AppConfig.CONSULT_SEARCH_HISTORY;
        // a value that cannot be parsed is logged and gives an empty list.
        String saved = XmlUtils.getInstance(context).getKeyStringValue(AppConfig.CONSULT_SEARCH_HISTORY, "");
        List<String> words = new ArrayList<String>();
        if (!StringUtils.isEmpty(saved)) {
            try {
                words.addAll(JSON.parseArray(saved, String.class));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return words;
    }

    private void saveHistory() {
        // The whole list is written back every time it changes.
        XmlUtils.getInstance(this).saveKey(AppConfig.CONSULT_SEARCH_HISTORY, JSON.toJSONString(history));
    }

    @Override
    protected void onDestroy() {
        // Cancels a search still pending when the screen closes.
        cancelApiRequest(searchRequest);
        super.onDestroy();
    }
}
