/*
 * A search bar that works with a bound ListView and adapter. On the first focus it hides the list,
 * copies the adapter's items into preList, empties the adapter and shows a cancel button. The
 * keyboard search action with non-empty trimmed text shows the list again and passes the keyword
 * to the SearchViewListener. Cancel puts the saved items back, clears the text and focus, hides
 * the keyboard and ends the session. bindListView must be called before focus for the save and
 * restore to happen; with no list bound, the search action does nothing.
 */
package com.drabetro.cloud.officialaccount.views;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IOSSearchView<T> extends RelativeLayout
        implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {
    protected Context context;
    protected TextView searchIcon;
    protected TextView cancelView;
    protected TextView cleanView;
    protected EditText searchEditText;
    protected LinearLayout searchLayout;
    protected ListView listView;
    protected BaseListAdapter adapter;
    /**
     * True from the first focus until cancelSearch. It stops a refocus during a search from
     * overwriting the saved items with search results.
     */
    protected boolean searching;
    protected SearchViewListener searchViewListener;
    /**
     * Items the adapter held before the search began; cancelSearch puts them back.
     */
    protected List<T> preList = new ArrayList<>();

    public IOSSearchView(Context context) {
        this(context, null);
    }

    public IOSSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IOSSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.search_view_public_platform, this);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        searchIcon = (TextView) findViewById(R.id.tv_search_icon);
        searchEditText = (EditText) findViewById(R.id.et_search);
        cancelView = (TextView) findViewById(R.id.search_cancel);
        cleanView = (TextView) findViewById(R.id.search_clean);
        cancelView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this.context, searchIcon, R.string.text_icon_search, com.drabetro.maoming.R.color.color_999999, true);
        cleanView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this.context, cleanView, R.string.text_icon_clear, R.color.color_19000000, true);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnEditorActionListener(this);
        searchEditText.setOnFocusChangeListener(this);
    }

    public void bindListView(ListView listview, BaseListAdapter linearListAdapter) {
        this.listView = listview;
        this.adapter = linearListAdapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cancel:
                cancelSearch();
                break;
            case R.id.search_clean:
                // Emptying the text fires onTextChanged, which hides this clear button.
                searchEditText.setText("");
                break;
        }
    }

    protected void cancelSearch() {
        if (listView != null) {
            listView.setVisibility(VISIBLE);
        }
        if (adapter != null) {
            adapter.clear();
            // Restores the items saved in onSearchFocused, replacing any search results.
            adapter.addItems(preList);
        }
        cancelView.setVisibility(GONE);
        // This also hides the clear button through onTextChanged.
        searchEditText.setText("");
        searchEditText.clearFocus();
        hideKeyboard();
        searching = false;
        if (searchViewListener != null) {
            searchViewListener.onSearchCancel();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field rather than s and trims it, so text of only spaces counts as empty and
        // hides the clear button.
        String str = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            cleanView.setVisibility(GONE);
        } else {
            cleanView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true only when a search actually starts. Empty input shows a toast and returns
        // false, leaving the action to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                ToastUtils.show(context, context.getResources().getString(R.string.input_search_content));
            } else {
                hideKeyboard();
                startSearch();
                return true;
            }
        }
        return false;
    }

    protected void startSearch() {
        if (listView == null) {
            return;
        }
        listView.setVisibility(VISIBLE);
        if (searchViewListener != null) {
            searchViewListener.onSearch(searchEditText.getText().toString().trim());
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            onSearchFocused();
        }
    }

    protected void onSearchFocused() {
        // Only the first focus in a session saves the items and notifies the listener; later focus
        // events just keep searching true.
        if (!searching) {
            if (listView != null) {
                listView.setVisibility(GONE);
            }
            if (adapter != null) {
                preList.clear();
                // Unchecked cast: the adapter's items are assumed to be of type T.
                preList.addAll((Collection<? extends T>) adapter.getItems());
                adapter.clear();
            }
            cancelView.setVisibility(VISIBLE);
            if (searchViewListener != null) {
                searchViewListener.onSearchFocus();
            }
        }
        searching = true;
    }

    /**
     * Acts only when the context is an Activity. The NullPointerException is swallowed when no
     * view has focus, since getCurrentFocus then returns null.
     */
    protected void hideKeyboard() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (NullPointerException e) {
            }
        }
    }

    public interface SearchViewListener {
        void onSearch(String keyword);
        void onSearchCancel();
        void onSearchFocus();
    }

    public boolean isSearching() {
        return searching;
    }

    public List<T> getPreList() {
        return preList;
    }

    public void setSearchViewListener(SearchViewListener searchViewListener) {
        this.searchViewListener = searchViewListener;
    }

}
