package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.NewsItemAdapter;
import com.drabetro.cloud.tracking.LogReporter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.text.ReadStateUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.views.HotWordsView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.zt.player.ListVideoOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索新闻页
 */
public class SearchNewsActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, PullToRefreshBases.OnRefreshListener<ListView> {

    protected int currentPage = 1;
    protected int pageSize = 15;
    protected int totalPages;
    protected List<NewItem> newsList = new ArrayList<NewItem>();
    protected PullToRefreshListView listView;
    protected NewsItemAdapter adapter;
    protected EditText searchInput;
    protected ImageView cleanButton;
    protected TextView searchIcon;
    protected String keyword;
    private LoadingView loadingView;
    private HotWordsView hotWordsView;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                closeKeyboard();
                finishActi(this, 1);
                break;
            case R.id.tv_search_icon:
                onEditorAction(searchInput, EditorInfo.IME_ACTION_SEARCH, null);
                break;
            case R.id.searchnews_clean:
                searchInput.setText("");
                hotWordsView.setHotWordsViewVisible(View.VISIBLE);
                listView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_search_news;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        //初始化头部
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleResId(R.string.search_news);
        findView(R.id.title_left).setOnClickListener(this);

        //初始化搜索框
        searchInput = (EditText) findView(R.id.searchnews_input);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
        searchIcon = (TextView) findView(R.id.tv_search_icon);
        BgTool.setTextBgIcon(this, searchIcon, R.string.txicon_search, com.drabetro.maoming.R.color.color_999999);
        searchIcon.setOnClickListener(this);
        cleanButton = (ImageView) findView(R.id.searchnews_clean);
        cleanButton.setOnClickListener(this);
        cleanButton.setVisibility(View.GONE);

        //初始化列表
        listView = (PullToRefreshListView) findView(R.id.searchnews_listview);
        listView.setVisibility(View.GONE);
        // 显示加载视图
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadPage(true, 1);
            }
        });
        // 初始化热词视图
        hotWordsView = (HotWordsView) findView(R.id.hot_words_view);
        hotWordsView.setOnSearchItemClickListener(new HotWordsView.SearchWordClickListener() {
            @Override
            public void onSearchWordClick(String searchWord) {
                keyword = searchWord;
                searchInput.setText(keyword);
                loadPage(true, 1);
            }
        });
    }

    @Override
    protected void afterViewInit() {
        listView.setPullRefreshEnabled(false);
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(new ListVideoOnScrollListener(imageLoader, true,
                true,  listView.getRefreshableView()));
        adapter = createAdapter();
        listView.getRefreshableView().setSelector(new BitmapDrawable());
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setOnItemClickListener(this);
    }

    protected NewsItemAdapter createAdapter() {
        return new NewsItemAdapter(this, newsList, listView.getRefreshableView());
    }

    /**
     * Pull-down refresh is disabled for search results.
     *
     * @param refreshView The list view in pull-to-refresh.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {

    }

    /**
     * This method will be called when the scrollbar of the list view in
     * pull-to-refresh scroll to bottom.
     *
     * @param refreshView The list view in pull-to-refresh.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (currentPage < totalPages) {
            loadPage(false, currentPage + 1);
        } else {
            listView.onPullDownRefreshComplete();
            listView.onPullUpRefreshComplete();
            listView.setHasMoreData(false);
            showToast(R.string.dataisover);
        }
    }

    /**
     * This method is called to notify you that, somewhere within s, the text
     * has been changed. It is legitimate to make further changes to s from this
     * callback, but be careful not to get yourself into an infinite loop,
     * because any changes you make will cause this method to be called again
     * recursively. (You are not told where the change took place because other
     * afterTextChanged() methods may already have made other changes and
     * invalidated the offsets. But if you need to know here, you can use
     * Spannable.setSpan() in beforeTextChanged(CharSequence, int, int, int) to
     * mark your place and then look up from here where the span ended up.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * This method is called to notify you that, within s, the count characters
     * beginning at start have just replaced old text that had length before.
     * It is an error to attempt to make changes to s from this callback.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (searchInput.getText().toString().trim().equals("")) {
            cleanButton.setVisibility(View.GONE);
        } else {
            cleanButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callback method to be invoked when an item in this AdapterView has
     * been clicked.
     * <p>
     * Implementers can call getItemAtPosition(position) if they need
     * to access the data associated with the selected item.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (AppUtil.isNetworkAvailable(this)) {
            final NewItem newItem = (NewItem) parent.getAdapter().getItem(position);
            ReadStateUtils.markRead(this, view, newItem);
            Bundle bundle = new Bundle();
            NewsItemEntity entity = buildEntity(position);
            bundle.putSerializable("entity", entity);
            ActivityUtils.startNewsDetailActivity(this, new Intent(), bundle, newItem, true);
        } else {
            showToast(R.string.nonet);
        }
    }

    protected NewsItemEntity buildEntity(int position) {
        NewsItemEntity entity = new NewsItemEntity();
        List<NewItem> dataList = adapter.getItems();
        entity.setPosition(position);
        entity.setLists(dataList);
        return entity;
    }

    /**
     * 软键盘搜索
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (searchInput.getText().toString().trim().equals("")) {
                showToast(R.string.input_search_content);
                handled = false;
            } else {
                handled = true;
                keyword = searchInput.getText().toString().trim();
                closeKeyboard();
                loadPage(true, 1);
            }
        }
        return handled;
    }

    private void loadPage(final boolean isFirst, final int page) {
        hotWordsView.setHotWordsViewVisible(View.GONE);
        listView.setVisibility(View.VISIBLE);
        if (!loadingView.isLoading()) {
            loadingView.showLoading();
            searchInput.setEnabled(false);
            cleanButton.setEnabled(false);
            CTMediaCloudRequest.getInstance().searchNewsListData(page, pageSize, keyword,
                    NewsItemEntity.class, new CmsSubscriber(this) {

                        @Override
                        public void onSuccess(Object data) {
                            handleSearchResult((NewsItemEntity) data);
                        }

                        public void handleSearchResult(NewsItemEntity entity) {
                            LogReporter.getInstance().logActionEvent(SearchNewsActivity.this.activity, "search", keyword, "10001", "", "", 0, null);
                            resetLoadingState();
                            currentPage = page;
                            if (isFirst) {
                                totalPages = entity.getTotal() % pageSize == 0 ? entity.getTotal() / pageSize : (entity.getTotal() / pageSize) + 1;
                                if (entity.getLists() != null && entity.getLists().size() > 0) {
                                    adapter.clear();
                                    List<NewItem> mNewItemList = entity.getLists();
                                    adapter.addItems(mNewItemList);
                                    listView.setVisibility(View.VISIBLE);
                                    loadingView.hideLoading();
                                } else {
                                    listView.setVisibility(View.GONE);
                                    loadingView.showNoData();
                                }
                            } else {
                                loadingView.hideLoading();
                                if (entity.getLists() != null) {
                                    List<NewItem> mNewItemList = entity.getLists();
                                    adapter.addItems(mNewItemList);
                                }
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            resetLoadingState();
                            loadingView.showLoadFail();
                            SearchNewsActivity.this.showToast(error);
                        }
                    });
        }
    }

    private void resetLoadingState() {
        searchInput.setEnabled(true);
        cleanButton.setEnabled(true);
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
    }

}
