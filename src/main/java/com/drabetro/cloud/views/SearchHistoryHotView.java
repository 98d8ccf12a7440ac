/*
 * Provides a search panel with an input box, clear and cancel buttons, and a list holding a
 * recent-search section and a hot-search section. Construction reads saved history on an IO thread
 * and keeps its recent section. It then requests hot words and hands the combined list to the
 * adapter. Each submitted keyword goes into the recent section, and the list is written back to
 * local storage on a short-lived background thread. Callers learn about searches, resets and
 * clearing through SearchViewListener, and can hide the recent rows with setListData.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.SearchHistoryAdapter;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.HotWordEntity;
import com.drabetro.cloud.entities.SearchHistoryHotItem;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchHistoryHotView extends RelativeLayout implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, SearchHistoryAdapter.OnCategoryActionClickListener, SearchHistoryAdapter.OnKeywordClickListener {

    protected Context context;
    protected LinearLayout searchLayout;
    protected EditText searchEdit;
    protected RecyclerView recyclerView;
    protected TextView searchIcon;
    protected TextView cleanButton;
    protected TextView cancelButton;
    protected SearchHistoryAdapter adapter;
    /**
     * When a recent section exists, index 0 holds its header and index 1 its keyword list, ahead
     * of any hot header and hot words.
     */
    private List<SearchHistoryHotItem> historyItems = new ArrayList<>();

    /**
     * May be null; every call site checks it before calling.
     */
    protected SearchViewListener searchViewListener;
    private View noDataLayout;

    /**
     * onSearchFinished receives true from the cancel button and false from the clean button, both
     * through resetSearch.
     */
    public interface SearchViewListener {
        void onSearchKeyword(String keyword);

        void onSearchFinished(boolean isFinish);

        void onSearchCleared();
    }

    public SearchHistoryHotView(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor delegates here, so initViews runs once per instance.
     */
    public SearchHistoryHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SearchHistoryHotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The adapter is created and attached before loadSearchHistory runs, because the asynchronous
     * loaders end by calling adapter.setItems.
     */
    protected void initViews(Context context) {
        this.context = context;
        inflate(context, R.layout.five_search_history_hot_layout, this);
        searchLayout = findViewById(R.id.ll_search);
        searchIcon = findViewById(R.id.tv_search_icon);
        BgTool.setTextColorAndIcon(this.context, searchIcon, R.string.text_icon_search, com.drabetro.maoming.R.color.color_999999, true);
        cleanButton = findViewById(R.id.search_clean);
        cleanButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this.context, cleanButton, R.string.text_icon_clear, R.color.color_19000000, true);
        cancelButton = findViewById(R.id.search_cancel);
        cancelButton.setOnClickListener(this);
        searchEdit = findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
        recyclerView = findViewById(R.id.search_history_hot_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        noDataLayout = findViewById(R.id.no_data_layout);
        adapter = new SearchHistoryAdapter(this.context);
        recyclerView.setAdapter(adapter);
        adapter.setOnCategoryActionClickListener(this);
        adapter.setOnKeywordClickListener(this);
        loadSearchHistory();
    }

    private void loadSearchHistory() {
        Observable.create(new Observable.OnSubscribe<List<SearchHistoryHotItem>>() {
            @Override
            public void call(Subscriber<? super List<SearchHistoryHotItem>> loader) {
                // Runs on the IO scheduler; the result reaches onNext on the main thread, and a
                // null result is handled by the check in onHistoryLoaded.
                List<SearchHistoryHotItem> historyItem = (List<SearchHistoryHotItem>) AppUtil.loadDataFromLocate(context, "SEARCH_HISTORY_HOT_FILE");
                // Emits a single value and no completion. loadHotWords is reached only through
                // onNext, so hot words are requested only after this value arrives.
                loader.onNext(historyItem);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io()).subscribe(new Subscriber() {
            public void onCompleted() {

            }

            public void onError(Throwable e) {

            }

            public void onNext(Object o) {
                onHistoryLoaded((List<SearchHistoryHotItem>) o);
            }

            public void onHistoryLoaded(List<SearchHistoryHotItem> itemList) {
                // Restores only the first two saved items, and only when the first is a recent
                // header. A saved list of recent header, keywords, hot header and hot words keeps
                // the first two, and the hot part is fetched again.
                if (null != itemList && itemList.size() > 1 && itemList.get(0).categoryId == SearchHistoryHotItem.CATEGORY_RECENT_SERACH) {
                    historyItems.add(itemList.get(0));
                    historyItems.add(itemList.get(1));
                }
                // Called after the recent items are in place, so the hot section is appended after
                // them.
                loadHotWords();
            }
        });
    }

    private void loadHotWords() {
        // On success with non-empty data, a hot header and one item holding all the words are
        // appended. On failure the list goes to the adapter unchanged, so recent history still
        // shows.
        CTMediaCloudRequest.getInstance().requestHotSearchWords(HotWordEntity.class, new CmsBackgroundSubscriber<HotWordEntity>(getContext()) {
            @Override
            public void onSuccess(HotWordEntity hotWordEntity) {
                bindHotWords(hotWordEntity);
            }

            public void bindHotWords(HotWordEntity hotWordEntity) {
                if (null != hotWordEntity && null != hotWordEntity.data && hotWordEntity.data.size() > 0) {
                    historyItems.add(new SearchHistoryHotItem(SearchHistoryHotItem.CATEGORY_HOT_SERACH, SearchHistoryHotView.this.context.getString(R.string.hot_search)));
                    historyItems.add(new SearchHistoryHotItem(hotWordEntity.data));
                }
                adapter.setItems(historyItems);
            }

            @Override
            public void onFailure(String errStr) {
                adapter.setItems(historyItems);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The clean button keeps the panel open with focus and keyboard; the cancel button hides
        // the keyboard and reports the search as finished.
        switch (v.getId()) {
            case R.id.search_clean:
                focusSearch();
                resetSearch(false);
                break;
            case R.id.search_cancel:
                hideKeyboard();
                resetSearch(true);
                break;
        }
    }

    /**
     * Removes the recent header and then its keyword list, each from index 0, because the first
     * removal shifts the keyword list into that slot. It expects indices 0 and 1 of the adapter's
     * list to hold the recent section.
     */
    private void clearHistory() {
        List<SearchHistoryHotItem> historyItems = adapter.getItems();
        historyItems.remove(0);
        adapter.notifyItemRemoved(0);
        historyItems.remove(0);
        adapter.notifyItemRemoved(0);
        // Writes historyItems, the list this view builds, before telling the listener.
        saveHistory();
        if (null != searchViewListener) {
            searchViewListener.onSearchCleared();
        }
    }

    protected void resetSearch(boolean isFinish) {
        // Emptying the box fires onTextChanged, which hides the clean button.
        searchEdit.setText("");
        if (null != searchViewListener) {
            searchViewListener.onSearchFinished(isFinish);
        }
        // Shows the recent rows again and hides the no-data layout. notifyDataSetChanged is needed
        // because setListData only flips item flags.
        setListData(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is trimmed, so text of only spaces counts as empty and keeps the clean button
        // hidden.
        String search = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(search)) {
            cleanButton.setVisibility(View.GONE);
        } else {
            cleanButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled. An empty query shows a toast and returns
        // false, leaving the event unconsumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                ToastUtils.show(context, context.getResources().getString(R.string.input_search_content));
            } else {
                hideKeyboard();
                search(searchEdit.getText().toString().trim());
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the trimmed query, or null when the edit box or its text is missing.
     */
    public String getSearchKeyWord() {
        if (null != searchEdit && null != searchEdit.getText()) {
            return searchEdit.getText().toString().trim();
        }
        return null;
    }

    /**
     * The keyword is stored in history before the listener hears of it.
     */
    protected void search(String keyWord) {
        addToHistory(keyWord);
        if (null != searchViewListener) {
            searchViewListener.onSearchKeyword(keyWord);
        }
        hideKeyboard();
    }

    private void addToHistory(String keyWord) {
        // Creates the recent section at indices 0 and 1 when it is missing, pushing any hot
        // section down.
        if (historyItems.size() == 0 || historyItems.get(0).categoryId != SearchHistoryHotItem.CATEGORY_RECENT_SERACH) {
            historyItems.add(0, new SearchHistoryHotItem(SearchHistoryHotItem.CATEGORY_RECENT_SERACH, getResources().getString(R.string.recent_search), SearchHistoryHotItem.ACTION_RECENT_DELETE, null));
            historyItems.add(1, new SearchHistoryHotItem(new ArrayList<String>()));
        }
        List<String> contents = historyItems.get(1).contents;
        // Duplicates are skipped and new words go to the end: with [a, b], searching a leaves the
        // list unchanged and searching c gives [a, b, c].
        if (!contents.contains(keyWord)) contents.add(keyWord);
        adapter.setItems(historyItems);
        saveHistory();
    }

    private void saveHistory() {
        // Un-hides the rows before the hot header and hides the no-data layout, so the recent
        // section is shown after every save.
        setListData(false);
        // Each save starts its own HandlerThread and posts one message to it. The list is written
        // on that thread, which then quits, keeping disk I/O off the main thread.
        HandlerThread handlerThread = new HandlerThread(getClass().getName());
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                AppUtil.saveDataToLocate(context, "SEARCH_HISTORY_HOT_FILE", historyItems);
                handlerThread.quit();
            }
        };
        handler.sendEmptyMessage(0);
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    @Override
    public void onCategoryActionClick(SearchHistoryHotItem item) {
        switch (item.actionId) {
            case SearchHistoryHotItem.ACTION_RECENT_DELETE:
                showClearDialog();
                break;
        }
    }

    /**
     * The confirm dialog cannot be cancelled, so its two buttons are the way to close it. Confirm
     * dismisses the dialog first and then clears the history.
     */
    private void showClearDialog() {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.history_clear_confirm_dialog, null);
        view.setBackground(ShapeUtils.createRectangleGradientDrawable(
                getResources().getDimensionPixelSize(R.dimen.DIMEN_6DP), -1));
        dialog.setContentView(view);
        dialog.setCancelable(false);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clearHistory();
            }
        });
        Window dialogWindow = dialog.getWindow();
        // A transparent window background leaves only the view's own drawn background visible; the
        // width is fixed to DIMEN_270DP.
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = getResources().getDimensionPixelSize(R.dimen.DIMEN_270DP);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Does what enableSearch does and also shows the list; disableSearch undoes both.
     */
    public void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        searchEdit.setEnabled(true);
        cleanButton.setEnabled(true);
    }

    public void enableSearch() {
        searchEdit.setEnabled(true);
        cleanButton.setEnabled(true);
    }

    public void disableSearch() {
        recyclerView.setVisibility(View.GONE);
        searchEdit.setEnabled(false);
        cleanButton.setEnabled(false);
    }

    @Override
    public void onKeywordClick(String word) {
        searchEdit.setText(word);
        search(word);
    }

    public void setSearchViewListener(SearchViewListener searchViewListener) {
        this.searchViewListener = searchViewListener;
    }

    public void hideRecentData() {
        setListData(true);
        adapter.notifyDataSetChanged();
    }

    public void setListData(boolean isHideRecentData) {
        // true shows the no-data layout and hides the recent rows, and false does the reverse.
        // Callers must notify the adapter themselves for the change to be drawn.
        noDataLayout.setVisibility(isHideRecentData ? VISIBLE : GONE);
        List<SearchHistoryHotItem> items = adapter.getItems();
        // Items before the hot-search category belong to the recent history section
        for (int i = 0; items != null && i < items.size(); i++) {
            SearchHistoryHotItem item = items.get(i);
            if (item.categoryId == SearchHistoryHotItem.CATEGORY_HOT_SERACH) break;
            item.isVisible = !isHideRecentData;
        }
    }

    /**
     * Makes the box focusable in touch mode and gives it focus, then asks the input method to show
     * the keyboard for it.
     */
    public void focusSearch() {
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(searchEdit, 0x0002);
    }
}
