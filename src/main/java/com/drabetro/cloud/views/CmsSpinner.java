/*
 * Acts as a drop-down picker: a title and an icon glyph which, when the view is tapped, show a
 * SpinnerPopupWindow below it at the same width. Choosing an entry closes the popup, puts the
 * entry's text in the title, records its position and passes the click on to the registered
 * listener. The icon switches to the pull glyph while the popup is open and back to the drop-down
 * glyph on dismiss. Subclasses can swap the layout, popup and colours through the protected
 * getters, which run during construction.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义Spinner
 */
public class CmsSpinner extends LinearLayout{
    protected TextView titleView;
    protected TextView iconView;
    protected SpinnerPopupWindow<String> popWindow;
    protected List<String> dataList;
    protected AdapterView.OnItemClickListener itemClickListener;
    protected Context context;
    protected View spinnerView;

    public CmsSpinner(Context context) {
        super(context);
        initView(context);
    }

    public CmsSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CmsSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Stays -1 until an entry is picked or setSelection is called; setList does not reset it.
     */
    protected int selectedPosition=-1;//默认选中位置为-1
    protected int getLayoutId(){
        return R.layout.cms_spinner;
    }
    /**
     * Runs from the constructors, so overrides of getLayoutId, getTextIconColor or
     * getCmsSpinnerPopWindow run before the subclass's own field initialisers.
     */
    protected void initView(Context context){
        this.context=context;
        spinnerView=inflate(context, getLayoutId(),this);
        titleView=(android.widget.TextView) findViewById(R.id.tv_spinner);
        iconView=(TextView) findViewById(R.id.tv_spinner_icon);
        BgTool.setTextColorAndIcon(context,iconView, R.string.text_icon_drop_down,getTextIconColor(),true);
        // The list has to exist before initPopWindow, because the default popup is built around
        // it.
        dataList=new ArrayList<>();
        initPopWindow();
    }
    protected void initPopWindow(){
        popWindow = getCmsSpinnerPopWindow();
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                BgTool.setTextColorAndIcon(context,iconView, R.string.text_icon_drop_down,getTextIconColor(),true);
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.setWidth(spinnerView.getWidth());
                popWindow.showAsDropDown(spinnerView,0,0);
                BgTool.setTextColorAndIcon(context,iconView, R.string.text_icon_pull,getTextIconColor(),true);
            }
        });
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  popWindow.dismiss();
                  // Positions index dataList, the same list the popup was given.
                  titleView.setText(dataList.get(position));
                  titleView.setTextColor(context.getResources().getColor(getTextColor()));
                  selectedPosition=position;
                  if(itemClickListener!=null){
                      itemClickListener.onItemClick(parent,view,position,id);
                  }
            }
        });
    }
    protected SpinnerPopupWindow getCmsSpinnerPopWindow(){
        return new SpinnerPopupWindow<String>(context, dataList);
    }
    protected int getTextIconColor(){
        return R.color.color_666666;
    }
    protected int getTextColor(){
        return R.color.color_333333;
    }
    /**
     * A null list is ignored; otherwise the caller's own list object is kept and handed to the
     * popup, while the title and selection stay as they were.
     */
    public void setList(List<String> list){
        if(list!=null){
          dataList=list;
          popWindow.setData(dataList);
        }
    }

    public void setSelection(int selectPosition){
        selectedPosition=selectPosition;
        // Throws IndexOutOfBoundsException for a position outside the list, uses a fixed blue
        // colour instead of getTextColor, and does not call the item listener.
        titleView.setText(dataList.get(selectPosition));
        titleView.setTextColor(context.getResources().getColor(R.color.color_2589ff));
    }
    public int getSelectedItemPosition(){
       return selectedPosition;
    }
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
        this.itemClickListener=onItemClickListener;
    }
    public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener){
        // PopupWindow keeps a single dismiss listener, so this replaces the icon reset set up in
        // initPopWindow.
        popWindow.setOnDismissListener(dismissListener);
    }
}
