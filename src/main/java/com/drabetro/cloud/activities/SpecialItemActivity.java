/*
 * Shows a news special for the NewItem passed under the intent key "newItem", hosting it in
 * special_frame as a BaseNewsSpecialFragment. initView only builds the title bar and its buttons.
 * afterViewInit then creates the fragment, hands it the item as "entity" and commits it with
 * replace. The activity lifecycle is forwarded to the fragment: its video starts on resume, pauses
 * on pause and is released on destroy. The right title button pauses the fragment's bottom view.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.fragments.BaseNewsSpecialFragment;
import com.drabetro.cloud.fragments.FiveNewsSpecialFragment;
import com.drabetro.cloud.fragments.NewsSpecialFragment;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.maoming.R;

/**
 * 新闻专题
 */
public class SpecialItemActivity extends BaseFragmentActivity {

    private NewItem newItem;
    private TextView rightText, closeText;
    private BaseNewsSpecialFragment contentFragment;

	@Override
    protected int getLayoutId() {
		return R.layout.aty_special;
	}

    @Override
    protected void initData(Bundle savedInstanceState) {
        newItem = (NewItem) getIntent().getSerializableExtra("newItem");
    }

	@Override
    protected void initView() {
        // 初始化标题栏
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleResId(R.string.special);
        // 关闭按钮初始化
        closeText = (TextView) findView(R.id.close_text);
        closeText.setVisibility(View.GONE);
        closeText.setOnClickListener(this);
        titleView.showShareIcon();
        rightText = (TextView) findView(R.id.title_right);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);
	}

	@Override
    protected void afterViewInit() {
        contentFragment = createFragment();
        // 设置数据
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", newItem);
        contentFragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.special_frame, contentFragment).commit();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                // contentFragment is set in afterViewInit, so this call assumes that hook has
                // already run.
                contentFragment.pauseBottomView();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // contentFragment is only assigned in afterViewInit; the null checks here and in onPause
        // and onDestroy skip the forwarding while it is unset.
        if (contentFragment != null) {
            contentFragment.startVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (contentFragment != null) {
            contentFragment.pauseVideo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (contentFragment != null) {
            contentFragment.releaseResources();
        }
    }

    /**
     * 创建新闻专题Fragment
     */
    private BaseNewsSpecialFragment createFragment() {
        // A template value of 5 or above selects the Five layout, so 6 does too; 4 or below falls
        // back to NewsSpecialFragment.
        return TemplateManager.getTemplates(this) >= 5 ?
                new FiveNewsSpecialFragment() : new NewsSpecialFragment();
    }


}
