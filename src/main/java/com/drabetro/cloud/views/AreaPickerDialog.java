/*
 * Reads a province → city → county hierarchy from the "city.json" asset and lets the user pick one
 * entry per level on three linked wheels in a bottom-anchored dialog. init parses the JSON into
 * the provinces array and the two name-keyed maps. It then wires the wheels so that onChanged
 * refreshes every wheel below the one that moved, through updateCities and updateCounties. The
 * selected names and indices live in fields shared by those methods, and the confirm button hands
 * both to an OnAddressSelectListener. showWithSelection presets the wheels from names before the
 * user scrolls.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.utils.AssetReader;
import com.drabetro.cloud.utils.wheelview.OnWheelChangedListener;
import com.drabetro.cloud.utils.wheelview.WheelView;
import com.drabetro.cloud.utils.wheelview.adapters.ArrayWheelAdapter;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class AreaPickerDialog implements OnWheelChangedListener {

    private Context context;

    private OnAddressSelectListener listener;

    private Dialog dialog;

    private WheelView provinceWheel;

    private WheelView cityWheel;

    private WheelView countyWheel;

    /**
     * Province names in file order, so index i is the province wheel position; stays null if the
     * asset could not be read or lacks "citylist".
     */
    private String[] provinces;

    // 按省名称索引城市
    private Map<String, String[]> cityMap = new HashMap<String, String[]>();

    // 按城市名称索引地区
    private Map<String, String[]> countyMap = new HashMap<String, String[]>();

    // 当前省的名称
    private String selectedProvince;

    // 当前市的名称
    private String selectedCity;

    // 当前区的名称
    private String selectedCounty;

    // 当前省的索引
    private int provinceIndex;

    // 当前城市的索引
    private int cityIndex;

    // 当前地区索引
    private int countyIndex;

    /**
     * Parsed asset tree, held only while parseCityJson runs; it is set back to null afterwards, so
     * only the flattened arrays and maps stay in memory.
     */
    private JSONObject cityJson;

    public AreaPickerDialog(Context context) {
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog_areapicker, null);
        dialog = new Dialog(context, R.style.AreaPickerDialogStyle);
        // Gravity BOTTOM and zero decor padding make the dialog sit flush against the bottom edge;
        // any further window settings come from the style or setWindowParams.
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        provinceWheel = (WheelView) view.findViewById(R.id.province);
        cityWheel = (WheelView) view.findViewById(R.id.city);
        countyWheel = (WheelView) view.findViewById(R.id.county);

        // Parsing must finish before the province adapter is built, because that adapter takes the
        // provinces array filled here.
        parseCityJson();

        provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, provinces));

        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        countyWheel.addChangingListener(this);

        provinceWheel.setVisibleItems(5);
        cityWheel.setVisibleItems(5);
        countyWheel.setVisibleItems(5);

        dialog.setContentView(view);
        view.findViewById(R.id.alertdialog_addresspicker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Confirm reports the current selection twice, first as names and then as wheel positions,
        // and leaves dismissing to the listener; with no listener set, the tap does nothing.
        view.findViewById(R.id.alertdialog_addresspicker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddressNameSelected(dialog, selectedProvince, selectedCity, selectedCounty);
                    listener.onAddressSelected(dialog, provinceIndex, cityIndex, countyIndex);
                }
            }
        });

        // Fills the city and county wheels for the province at position 0, so all three wheels
        // show data before the first scroll.
        updateCities();

    }

    /**
     * Sets selectedCity from the city wheel position and resets the county wheel to its first
     * entry. For example, with cities {"A","B"} and the wheel at 1, selectedCity becomes "B" and
     * selectedCounty becomes the first county listed for "B", or null when "B" has no counties.
     */
    private void updateCounties() {
        int pCurrent = cityWheel.getCurrentItem();
        selectedCity = cityMap.get(selectedProvince) == null ? null : cityMap.get(selectedProvince)[pCurrent];
        if (countyMap != null && countyMap.get(selectedCity) != null && countyMap.get(selectedCity).length > 0) {
            selectedCounty = countyMap.get(selectedCity)[0];
        } else {
            selectedCounty = null;
        }

        String[] areas = countyMap.get(selectedCity);

        // A city without an "area" list still gets a one-row blank wheel instead of an empty
        // adapter.
        if (areas == null) {
            areas = new String[]{""};
        }
        countyWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, areas));
        countyWheel.setCurrentItem(0);

    }

    /**
     * Builds provinces, cityMap and countyMap from the JSON; a read or parse failure is printed
     * and leaves the fields as far as they got. A province without a "city" array keeps its name
     * in provinces but gets no cityMap entry. A city without an "area" array keeps its name in its
     * province's list but gets no countyMap entry. Both maps are keyed by name, so a city name
     * repeated under two provinces keeps only the county list parsed last.
     */
    private void parseCityJson() {

        if (cityJson == null) {
            try {
                String cityString = AssetReader.readAsset(context, "city.json", "utf-8");
                cityJson = FastJsonTools.createJsonBean(cityString, JSONObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (cityJson != null) {
            try {
                JSONArray jsonArray = cityJson.getJSONArray("citylist");
                if (jsonArray == null) {
                    return;
                }

                provinces = new String[jsonArray.size()];
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonP = jsonArray.getJSONObject(i);// 每个省的json对象
                    String province = jsonP.getString("name");// 省名字
                    provinces[i] = province;

                    JSONArray jsonCs = null;
                    try {
                        jsonCs = jsonP.getJSONArray("city");
                        if (jsonCs == null) {
                            continue;
                        }
                    } catch (Exception e1) {
                        continue;
                    }
                    String[] mCitiesDatas = new String[jsonCs.size()];
                    for (int j = 0; j < jsonCs.size(); j++) {
                        JSONObject jsonCity = jsonCs.getJSONObject(j);
                        String city = jsonCity.getString("name");// 市名字
                        mCitiesDatas[j] = city;
                        JSONArray jsonCounty = null;
                        try {
                            jsonCounty = jsonCity.getJSONArray("area");
                            if (jsonCounty == null)
                                continue;
                        } catch (Exception e) {
                            continue;
                        }
                        String[] mAreasCounty = new String[jsonCounty.size()];// 当前市的所有区
                        for (int k = 0; k < jsonCounty.size(); k++) {
                            // County entries are plain strings read by position, not objects with
                            // a "name" field like provinces and cities.
                            String area = jsonCounty.getString(k);
                            mAreasCounty[k] = area;
                        }
                        countyMap.put(city, mAreasCounty);
                    }
                    cityMap.put(province, mCitiesDatas);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            cityJson = null;
        }
    }

    /**
     * Picks the province name at the wheel position and swaps in its city list, or a single blank
     * row. It then rewinds the city wheel to 0 and cascades to updateCounties so the county wheel
     * matches the new first city.
     */
    private void updateCities() {
        int pCurrent = provinceWheel.getCurrentItem();
        selectedProvince = provinces[pCurrent];
        String[] cities = cityMap.get(selectedProvince);
        if (cities == null) {
            cities = new String[]{""};
        }
        cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
        cityWheel.setCurrentItem(0);
        updateCounties();
    }

    /**
     * One listener serves all three wheels, told apart by identity. Moving a higher wheel resets
     * the lower indices to 0 to match the rewound wheels below it.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            provinceIndex = newValue;
            cityIndex = 0;
            countyIndex = 0;
            updateCities();
        } else if (wheel == cityWheel) {
            cityIndex = newValue;
            countyIndex = 0;
            updateCounties();
        } else if (wheel == countyWheel) {
            countyIndex = newValue;
            // Only the county name changes here; province and city stay as the earlier cascades
            // set them.
            selectedCounty = countyMap.get(selectedCity) == null ? null : countyMap.get(selectedCity)[newValue];
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Looks up each name within the level above it, opens the dialog, then moves the wheels to the
     * found positions. If the province or city is not found, no wheel is moved. An unknown county
     * leaves the county wheel where it is, while province and city are still set. Returns at once
     * when the dialog is already showing.
     */
    public void showWithSelection(String provinceName, String cityName, String countyName) {
        if (dialog.isShowing() || dialog == null) {
            return;
        }

        provinceIndex = findIndex(1, provinces, provinceName);
        cityIndex = findIndex(2, cityMap.get(provinceName), cityName);
        countyIndex = findIndex(3, countyMap.get(cityName), countyName);

        dialog.show();

        if (provinceIndex == -1 || cityIndex == -1) {
            return;
        }
        // The found positions are copied to locals because, should moving the province wheel reach
        // onChanged, cityIndex and countyIndex are reset to 0 there. The wheels are then set
        // top-down so each lower wheel is positioned after the level above it.
        int city = cityIndex;
        int county = countyIndex;
        provinceWheel.setCurrentItem(provinceIndex);
        cityWheel.setCurrentItem(city);
        if (county == -1) {
            return;
        }
        countyWheel.setCurrentItem(county);
    }

    /**
     * Returns the position of element in array, or -1 for a null array, an empty name or no match.
     * A hit is also stored into provinceIndex, cityIndex or countyIndex for type 1, 2 or 3. For
     * example, findIndex(2, {"A","B"}, "B") sets cityIndex to 1 and returns 1.
     */
    private int findIndex(int type, String[] array, String element) {
        if (array == null || StringUtils.isEmpty(element)) {
            return -1;
        }

        for (int i = 0; i < array.length; i++) {
            if (element.equals(array[i])) {
                switch (type) {
                    case 1:
                        provinceIndex = i;
                        break;
                    case 2:
                        cityIndex = i;
                        break;
                    case 3:
                        countyIndex = i;
                        break;
                    default:
                        break;
                }
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces the whole attribute set, so the bottom gravity from init is lost unless params
     * carry it; getWindowParams returns the current set to start from.
     */
    public void setWindowParams(WindowManager.LayoutParams params) {
        if (dialog != null) {
            dialog.getWindow().setAttributes(params);
        }
    }

    public WindowManager.LayoutParams getWindowParams() {
        return dialog == null ? new WindowManager.LayoutParams() : dialog.getWindow().getAttributes();
    }

    public void setOnAddressSelectListener(OnAddressSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks fire on confirm, names first; indices are wheel positions, and a name can be
     * null where a level has no data.
     */
    public interface OnAddressSelectListener {
        void onAddressSelected(Dialog dialog, int provinceIndex, int cityIndex, int countyIndex);

        void onAddressNameSelected(Dialog dialog, String selectedProvince, String selectedCity, String selectedCounty);
    }
}
