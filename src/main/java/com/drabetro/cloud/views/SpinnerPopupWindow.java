/*
 * Drop-down popup of fixed height holding a single list whose rows come from a BaseListAdapter.
 * Subclasses change the layout, background or adapter by overriding getLayoutId,
 * getBackgroundResId and createAdapter, which initView calls from the constructor.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.adapters.SpinnerTextAdapter;
import com.drabetro.maoming.R;

import java.util.List;

public class SpinnerPopupWindow<T> extends PopupWindow {

    protected BaseListAdapter adapter;
    protected ListView listView;
    protected List<T> dataList;
    protected Context context;

    public SpinnerPopupWindow(Context context, List<T> mList) {
        super(context);
        this.context = context;
        this.dataList = mList;
        initView();
    }

    /**
     * Called from the constructor, so overrides of the hooks below run before any subclass field
     * initializers.
     */
    protected void initView() {
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_165DP));
        this.setFocusable(true);
        this.setBackgroundDrawable(context.getResources().getDrawable(getBackgroundResId()));
        listView = ((ListView) view.findViewById(R.id.listview));
        adapter = createAdapter();
        // The list passed to the constructor is only stored; the adapter receives rows through
        // setData.
        listView.setAdapter(adapter);
    }

    protected BaseListAdapter createAdapter() {
        return new SpinnerTextAdapter();
    }

    protected int getLayoutId() {
        return R.layout.cms_spinner_popwindow;
    }

    protected int getBackgroundResId() {
        return R.drawable.shape_rectangle_dddddd;
    }

    /**
     * A null list is ignored and the current rows stay.
     */
    public void setData(List<T> list) {
        if (list != null) {
            dataList = list;
            adapter.setItems(context, dataList);
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }
}
