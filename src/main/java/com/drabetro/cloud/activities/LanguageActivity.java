package com.drabetro.cloud.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.XmlUtils;

import java.util.Locale;

/**
 * Language setting: simplified Chinese (saved as 0 under "language") or Korean (1). The "me" page
 * labels the row from the same key, any value but 0 counting as Korean (so is Korean ticked here).
 * Picking a language other than the saved one (any, while none is saved) applies it to the app's
 * resources and starts the app again from the splash screen, so every screen is built in the new
 * language; the application applies the saved one when it starts.
 */
public class LanguageActivity extends BaseActivity {
    public static final int LANGUAGE_CHINESE = 0;
    public static final int LANGUAGE_KOREAN = 1;

    private ImageView chineseIcon, koreanIcon;
    private XmlUtils xmlUtils;
    private int language;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_language;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        xmlUtils = XmlUtils.getInstance(this);
        language = xmlUtils.getKeyIntValue("language", 1000);
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitleResId(R.string.language_setting_title);
        chineseIcon = (ImageView) findView(R.id.language_chinese);
        koreanIcon = (ImageView) findView(R.id.language_korean);
        findView(R.id.language_chinese_layout).setOnClickListener(this);
        findView(R.id.language_korean_layout).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        showSelected();
    }

    private void showSelected() {
        chineseIcon.setVisibility(language == LANGUAGE_CHINESE ? View.VISIBLE : View.GONE);
        koreanIcon.setVisibility(language != LANGUAGE_CHINESE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.language_chinese_layout:
                changeLanguage(LANGUAGE_CHINESE);
                break;
            case R.id.language_korean_layout:
                changeLanguage(LANGUAGE_KOREAN);
                break;
        }
    }

    private void changeLanguage(int newLanguage) {
        if (newLanguage == language) {
            return;
        }
        language = newLanguage;
        showSelected();
        xmlUtils.saveKey("language", language);
        applyLanguage(this, language);
        finishAllActi();
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /** Sets the app's resources to the language saved as LANGUAGE_CHINESE or LANGUAGE_KOREAN. */
    public static void applyLanguage(Context context, int language) {
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(language == LANGUAGE_CHINESE ? Locale.SIMPLIFIED_CHINESE : Locale.KOREAN);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
