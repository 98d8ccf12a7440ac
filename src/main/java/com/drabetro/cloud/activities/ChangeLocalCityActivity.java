/*
 * Offers a searchable list of nearby areas for the user's location and returns the chosen area's
 * name as the activity result. When the caller supplies both coordinates, the list is requested
 * from the server, shown, and then written to a local cache keyed by category id. Without
 * coordinates, the cached copy is read instead. Both paths end in showEntity, which turns the area
 * names into sorted CityModel rows, fills the adapter, rebuilds the side bar letters and reveals
 * the content. Typing in the search box filters those rows by name substring or pinyin prefix, and
 * the side bar jumps to a letter's first row.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.statusbar.StatusBarUtils;
import com.drabetro.cloud.adapters.CityListAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.CityModel;
import com.drabetro.cloud.entities.LocalCityEntity;
import com.drabetro.cloud.utils.PinyinHelper;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SideBar;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ChangeLocalCityActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, SideBar.OnTouchingLetterChangedListener {
    private TextView areaText;
    private RelativeLayout contentLayout;
    private SideBar sideBar;

    private ListView listView;
    private CityListAdapter adapter;
    /**
     * Coordinates and category id as passed in the launching Intent; the longitude extra is read
     * under the key longitue.
     */
    private String longitude, latitude, catId;
    private LoadingView loadingView;
    private PinyinHelper pinyinHelper;
    /**
     * Full sorted list built from the last shown entity; every search filters from it, and an
     * empty query shows it as is.
     */
    private List<CityModel> cityModels;
    private CityModel.PinyinComparator pinyinComparator;
    private OpenCmsClient openCmsClient;
    /**
     * Cache entry name, lbs_local_city_ followed by the category id, so each category keeps its
     * own cached list.
     */
    private String cacheKey;

    private EditText searchEdit;
    private TextView clearButton;

    /**
     * Created on the main thread, so the cache reader's background thread posts the loaded entity
     * here and the views are updated on the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            LocalCityEntity entity = (LocalCityEntity) msg.obj;
            showEntity(entity);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.chagelocal_city;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        contentLayout = (RelativeLayout) findView(R.id.changcity_local);
        pinyinHelper = PinyinHelper.getInstance();
        pinyinComparator = new CityModel.PinyinComparator();
        areaText = (TextView) findView(R.id.tv_city);
        listView = (ListView) findView(R.id.city_listview);
        listView.setOnItemClickListener(this);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        sideBar.setOnTouchingLetterChangedListener(this);

        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);

        TextView back = (TextView) findView(R.id.back);
        BgTool.setTextColorAndIcon(this, back, R.string.text_icon_back, R.color.color_333333, true);
        back.setOnClickListener(this);

        searchEdit = (EditText) findView(R.id.et_search);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
        TextView tv_search_icon = (TextView) findViewById(R.id.tv_search_icon);
        BgTool.setTextColorAndIcon(this, tv_search_icon, R.string.text_icon_search, com.drabetro.maoming.R.color.color_999999, true);
        clearButton = (TextView) findViewById(R.id.search_clean);
        clearButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, clearButton, R.string.text_icon_clear, R.color.color_19000000, true);
        findView(R.id.search_cancel).setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // The loading view's own flag stops a second request while one is still pending.
                if (!loadingView.isLoading()) {
                    loadingView.showLoading();
                    loadLocalCities();
                }
            }
        });
    }

    @Override
    protected void afterViewInit() {
        Intent intent = getIntent();
        longitude = intent.getStringExtra("longitue");
        latitude = intent.getStringExtra("latitude");
        catId = intent.getStringExtra("strCatID");
        cacheKey = "lbs_local_city_" + catId;

        loadingView.showLoading();
        // The server request needs both coordinates. If either is missing, the user is told
        // location is unavailable and the cached list is shown, or the failure view when nothing
        // is cached.
        if (longitude != null && latitude != null) {
            loadLocalCities();
        } else {
            ToastUtils.show(this, getResources().getString(R.string.cannot_location));
            loadFromCache();
        }

        // The cached result reaches showEntity through the main-thread handler, so it runs only
        // after this method has returned and the adapter exists.
        adapter = new CityListAdapter(this, new ArrayList<CityModel>());
        listView.setAdapter(adapter);
    }

    private void loadLocalCities() {
        openCmsClient = CTMediaCloudRequest.getInstance().requestLocalCityList(longitude, latitude, LocalCityEntity.class, new CmsSubscriber<LocalCityEntity>(this){
            @Override
            public void onSuccess(LocalCityEntity data) {
                handleResult(data);
            }

            public void handleResult(LocalCityEntity entity) {
                showEntity(entity);
                // Each successful response replaces the cached copy that the no-location path
                // reads later.
                saveToCache(entity);
            }

            @Override
            public void onFailure(String errStr) {
                showToast(R.string.dataisfail);
                loadingView.showLoadFail();
            }
        });
    }

    private void showEntity(LocalCityEntity entity) {
        // A null entity, such as an empty cache, clears the loading flag and shows the failure
        // view so that retry can start a request.
        if (entity == null) {
            loadingView.setIsLoading(false);
            loadingView.showLoadFail();
        } else {
            // Kept as the base list that later searches filter from.
            cityModels = buildCityModels(entity.getAreaname());

            adapter.setCities(cityModels);

            updateLetters(cityModels);

            areaText.setText(entity.getNowarea());
            loadingView.hideLoading();
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void saveToCache(final LocalCityEntity entity) {
        // A one-off HandlerThread runs the write off the main thread and quits itself after
        // handling its single message.
        HandlerThread thread1 = new HandlerThread("save");
        thread1.start();
        final HandlerThread handlerThread = thread1;
        new Handler(thread1.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                AppUtil.saveDataToLocate(ChangeLocalCityActivity.this, cacheKey, entity);
                handlerThread.quit();
            }
        }.sendEmptyMessage(1);
    }

    private void loadFromCache() {
        HandlerThread thread1 = new HandlerThread("query");
        thread1.start();
        final HandlerThread handlerThread = thread1;
        new Handler(thread1.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                LocalCityEntity cache = (LocalCityEntity) AppUtil.loadDataFromLocate(ChangeLocalCityActivity.this, cacheKey);
                // The result may be null when nothing is cached; showEntity then shows the failure
                // view.
                handler.obtainMessage(1, cache).sendToTarget();
                handlerThread.quit();
            }
        }.sendEmptyMessage(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finishActi(this, 1);
                break;
            case R.id.search_cancel:
                finishActi(this, 1);
                break;
            case R.id.search_clean:
                this.searchEdit.setText("");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(openCmsClient);
    }

    private void updateLetters(List<CityModel> sourceDateList) {
        // Collects each distinct sort letter in the order it first appears, so a sorted list
        // yields letters in sort order. For rows lettered A, A, B, D the side bar shows A, B, D.
        // An empty or null list clears the side bar letters.
        if (sourceDateList != null && sourceDateList.size() != 0) {
            // 获取Letter字母集合
            List<String> letters = new ArrayList<String>();
            for (int i = 0; sourceDateList != null && i < sourceDateList.size(); i++) {
                String letter = sourceDateList.get(i).getSortLetters();
                if (!containsLetter(letters, letter)) {
                    letters.add(letter);
                }
            }
            sideBar.setLetters(letters.toArray(new String[letters.size()]));
        } else {
            sideBar.setLetters(null);
        }
    }

    private boolean containsLetter(List<String> letters, String letter) {
        if (letters == null || letters.size() == 0)
            return false;
        if (letter == null)
            return false;

        for (String tmp : letters) {
            if (letter.equals(tmp)) {
                return true;
            }
        }
        return false;
    }

    public List<CityModel> buildCityModels(String[] date) {
        // 汉字转换成拼音
        String pinyin;
        List<CityModel> mSortList = new ArrayList<CityModel>();

        // Each name's index letter is the first character of its pinyin, upper-cased. A name whose
        // pinyin starts with g gets G, and one starting with a digit or symbol gets #. The pinyin
        // must be non-empty or substring throws.
        for (int i = 0; i < date.length; i++) {
            CityModel sortModel = new CityModel();
            sortModel.setName(date[i]);
            // 汉字转换成拼音
            pinyin = pinyinHelper.toPinyin(date[i]);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        // Sorted once here, so the side bar letters built from this list come out in comparator
        // order.
        Collections.sort(mSortList, pinyinComparator);
        return mSortList;
    }

    private void filterCities(String filterStr) {
        List<CityModel> filterDateList = new ArrayList<CityModel>();
        // For an empty query filterDateList is cityModels itself, so the sort below reorders the
        // base list directly.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = cityModels;
        } else {
            filterDateList.clear();
            for (CityModel sortModel : cityModels) {
                String name = sortModel.getName();
                // A row matches when its name contains the query or its pinyin starts with it, so
                // either part of the name or the start of its pinyin narrows the list.
                if (name.contains(filterStr) || pinyinHelper.toPinyin(name).startsWith(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.setCities(filterDateList);
        // Side bar letters are rebuilt from the filtered rows, so it offers only letters that
        // still have rows.
        updateLetters(filterDateList);
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        // Filtering runs on every keystroke with the untrimmed text; the clear button is visible
        // only while there is text.
        clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        filterCities(s.toString());
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // 该字母首次出现的位置
        int position = adapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            listView.setSelection(position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the adapter's current rows, which after a search are the filtered ones,
        // so the returned name is the tapped row's.
        String name = ((CityModel) adapter.getItem(position)).getName();

        Intent intent = new Intent();
        intent.putExtra("cityName", name);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // A search action with only whitespace shows a prompt and returns false, leaving the
            // event unconsumed. Otherwise the keyboard closes and the trimmed query is applied.
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                ToastUtils.show(ChangeLocalCityActivity.this, getResources().getString(R.string.input_search_content));
                return false;
            }

            closeKeyboard();

            filterCities(searchEdit.getText().toString().trim());
            return true;
        }
        return false;
    }
}
