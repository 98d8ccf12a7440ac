/*
 * Lets the reporter switch between publishing under their name and publishing anonymously. The
 * starting choice comes from the "isPublic" extra, showChoice ticks the matching row, and a tap on
 * either row stores the choice, returns it in the result and finishes the screen.
 */
package com.drabetro.cloud.broken.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.maoming.R;

/**
 * Chooses how a report is published: in the reporter's name or anonymously. The current choice
 * is ticked; picking one returns it as "isPublic" and closes the screen.
 */
public class BrokeEditTypeActivity extends BaseActivity {
    /**
     * True means publishing in the reporter's name; it defaults to true when the caller sends no
     * "isPublic" extra.
     */
    private boolean isPublic;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_broke_edit_type;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        isPublic = getIntent().getBooleanExtra("isPublic", true);
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitleResId(R.string.broke_publish_type);
        findView(R.id.broke_type_public).setOnClickListener(this);
        findView(R.id.broke_type_anonymity).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        showChoice();
    }

    /**
     * Exactly one tick is visible at a time; INVISIBLE keeps the hidden tick's space, so the rows
     * do not shift when the choice changes.
     */
    private void showChoice() {
        findView(R.id.broke_type_public_check).setVisibility(isPublic ? View.VISIBLE : View.INVISIBLE);
        findView(R.id.broke_type_anonymity_check).setVisibility(isPublic ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.broke_type_public:
                choose(true);
                break;
            case R.id.broke_type_anonymity:
                choose(false);
                break;
        }
    }

    /**
     * RESULT_OK is sent even when the tapped row matches the starting value, so any tap yields a
     * result; leaving with Back sets none here.
     */
    private void choose(boolean publicChosen) {
        isPublic = publicChosen;
        showChoice();
        Intent data = new Intent();
        data.putExtra("isPublic", isPublic);
        setResult(RESULT_OK, data);
        finishActi(this, 1);
    }
}
