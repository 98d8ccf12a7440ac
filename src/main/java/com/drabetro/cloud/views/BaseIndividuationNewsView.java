/*
 * Serves as the base for a titled news block. Construction inflates the subclass layout, finds a
 * divider line and a name label in it, and tints the line with the theme color. setData fills the
 * label and hands the entity to the subclass's onBindData, and subclasses report item taps through
 * the stored listener.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.maoming.R;

public abstract class BaseIndividuationNewsView extends LinearLayout {

    protected Context context;

    private TextView nameView;

    protected OnNewsItemClickListener listener;

    private View lineView;

    public BaseIndividuationNewsView(Context context) {
        super(context);
        initView(context);
    }

    public BaseIndividuationNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseIndividuationNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected abstract void onBindData(IndividuationListEntity entity);

    protected abstract int getLayoutId();

    /**
     * Called from every constructor, so getLayoutId runs before subclass fields are set and must
     * not depend on them; the layout must contain both ids looked up here.
     */
    protected void initView(Context context) {
        this.context = context;
        inflate(context, getLayoutId(), this);
        lineView = findViewById(R.id.individuation_news_view_line);
        nameView = (TextView) findViewById(R.id.individuation_news_view_tv_name);
        lineView.setBackgroundColor(ActivityUtils.getThemeColor(this.context));
    }

    public void setData(IndividuationListEntity individuationListEntity) {
        // A null entity or a null list hides the whole block and skips binding.
        if (individuationListEntity == null || individuationListEntity.getLists() == null) {
            setVisibility(View.GONE);
            return;
        }
        nameView.setText(individuationListEntity.getTitle());
        onBindData(individuationListEntity);
    }

    public void setOnNewsItemClickListener(OnNewsItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnNewsItemClickListener {
        void onNewsItemClick(View view, int pos);
    }
}
