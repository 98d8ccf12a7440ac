/*
 * Hosts a single content fragment under a title bar, chosen from the launching intent. When the
 * "local" extra is true, a numeric "from" code picks one of several built-in fragments and mostly
 * decides whether the title bar shows. Otherwise a LinkFragment loads the given url. The back key
 * and the left title button step back through that fragment's web history before closing. The
 * right title button shares the url and name, and resume and pause are forwarded to the current
 * fragment.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.statusbar.ShareHelper;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.broken.fragments.BrokeTabFragment;
import com.drabetro.cloud.consult.fragment.ConsultTwoTabFragment;
import com.drabetro.cloud.consult.fragment.FiveConsultTabFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.fragments.PoliticianFragment;
import com.drabetro.cloud.fragments.ServiceFragment;
import com.drabetro.cloud.fragments.TvBroadcastFragment;
import com.drabetro.cloud.officialaccount.fragment.PublicPlatformFragment;
import com.drabetro.cloud.politicalofficialaccount.fragment.POAFragment;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.wechatandweibo.fragment.FiveTwoWeiFragment;
import com.drabetro.cloud.wechatandweibo.fragment.TwoWeiFragment;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.ShareSDKUtils;

public class NewServiceActivity extends BaseFragmentActivity {
    private TitleView titleView;
    private BaseFragment currentFragment;
    private TextView rightText;
    /**
     * When local is true, loadFragment picks a built-in fragment by from; otherwise it shows a web
     * page for url.
     */
    private boolean local;
    private int from;
    private String url;
    private String name;
    private String pageSource;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // The left title button mirrors the back key. When the current fragment is a
                // LinkFragment whose web view has history, it goes back one page instead of
                // closing.
                if (currentFragment != null && currentFragment instanceof LinkFragment && ((LinkFragment) currentFragment).getWebView().canGoBack()) {
                    ((LinkFragment) currentFragment).getWebView().goBack();
                } else {
                    finishActi(NewServiceActivity.this, 1);
                }
                break;
            // The close text finishes the screen whatever the web history.
            case R.id.close_text:
                finishActi(NewServiceActivity.this, 1);
                break;
            case R.id.title_right:
                share();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.newservicefragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        local = getIntent().getBooleanExtra("local", false);
        // The "from" extra arrives as a string. Missing, empty or "0" leave from at 0; anything
        // else is parsed, so "212" becomes 212, and a non-numeric string throws
        // NumberFormatException here.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("from")) && !"0".equals(getIntent().getStringExtra("from"))) {
            from = Integer.valueOf(getIntent().getStringExtra("from"));
        }
        url = getIntent().getStringExtra("url");
        name = getIntent().getStringExtra("name");
        pageSource = getIntent().getStringExtra("pageSource");
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(name);
        titleView.findViewById(R.id.title_left).setOnClickListener(this);
        titleView.showShareIcon();
        rightText = (TextView) findView(R.id.title_right);
        rightText.setOnClickListener(this);
        // Exceptions from building the fragment are caught and printed, and the transaction is
        // then never committed. One example is local true with a from code that matches no case,
        // where currentFragment is still null when setArguments is called.
        try {
            loadFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle b = new Bundle();
        if (local) {
            // Local pages hide the title bar by default, and only the cases that set it VISIBLE
            // bring it back.
            titleView.setVisibility(View.GONE);
            // A MenuChildEntity holding only the name is the "entity" argument that most cases
            // pass.
            MenuChildEntity channelList = new MenuChildEntity();
            channelList.setName(name);
            switch (from) {
                case 400:
                    b.putSerializable("entity", channelList);
                    currentFragment = new PoliticianFragment();
                    break;
                case 10018:
                    // For codes 10018, 10002 and 10015 the fragment class depends on the template:
                    // template 5 gets its own variant.
                    currentFragment = TemplateManager.getTemplates(this) == 5 ? new FiveTwoWeiFragment() : new TwoWeiFragment();
                    break;
                case 209:
                case 213:
                    titleView.setVisibility(View.GONE);
                    b.putSerializable("entity", channelList);
                    currentFragment = new TvBroadcastFragment();
                    break;
                case 212:
                    titleView.setVisibility(View.VISIBLE);
                    b.putSerializable("entity", channelList);
                    currentFragment = new ServiceFragment();
                    break;
                case 308:
                    titleView.setVisibility(View.VISIBLE);
                    b.putSerializable("entity", channelList);
                    currentFragment = new PublicPlatformFragment();
                    break;
                case 700:
                    titleView.setVisibility(View.VISIBLE);
                    b.putSerializable("entity", channelList);
                    currentFragment = new POAFragment();
                    break;
                case 210:
                    b.putSerializable("entity", channelList);
                    currentFragment = new BrokeTabFragment();
                    break;
                case 10002:
                case 10015:
                    b.putString("title", channelList.getName());
                    currentFragment = TemplateManager.getTemplates(this) == 5 ? new FiveConsultTabFragment() : new ConsultTwoTabFragment();
                    break;
            }
        } else {
            // The LinkFragment is built only when none exists, so url and pageSource go into the
            // bundle only then. A fragment already present would receive the empty bundle below
            // instead.
            if (currentFragment == null) {
                currentFragment = new LinkFragment();
                b.putString("url", url);
                b.putString("pageSource", pageSource);
            }
            titleView.setVisibility(View.VISIBLE);
            // The share button is shown only on the web-page path.
            rightText.setVisibility(View.VISIBLE);
        }
        // Arguments are attached before replace and commit, while the fragment is not yet added.
        currentFragment.setArguments(b);
        ft.replace(R.id.newservicecontent, currentFragment);
        ft.commit();
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes to default handling unless the current fragment is a LinkFragment
            // with web history, in which case it goes back one page and the key is consumed.
            if (currentFragment == null || !(currentFragment instanceof LinkFragment) || !((LinkFragment) currentFragment).getWebView().canGoBack()) {
                return super.onKeyDown(keyCode, event);
            }
            ((LinkFragment) currentFragment).getWebView().goBack();
            return true;
        }
        // Other keys go to the superclass for default handling.
        return super.onKeyDown(keyCode, event);
    }

    private void share() {
        // Sharing does nothing unless both url and name are present. The shared entity carries
        // name as title, url as link and from as appId.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(name)) {
            NewsDetailEntity activity = new NewsDetailEntity();
            activity.setTitle(name);
            activity.setShare_url(url);
            activity.appId = from;

            // Nav type 5 shares through ShareHelper with no bottom view. Otherwise a LinkFragment
            // gets refreshShareInfo, and any other fragment opens the ShareSDK panel with from,
            // url and name.
            if (TemplateManager.getNavType(this) == 5) {
                ShareHelper.share(this, activity, (FiveNewsDetailBottomView) null);
            } else {
                if (currentFragment != null && currentFragment instanceof LinkFragment) {
                    ((LinkFragment) currentFragment).refreshShareInfo();
                } else {
                    ShareSDKUtils.showShare(this, from, null, "", url, "", name);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // super runs first, then the fragment gets its own resume callback. currentFragment can be
        // null when loadFragment failed, hence the check.
        if (currentFragment != null) {
            currentFragment.onFragmentResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentFragment != null) {
            currentFragment.onFragmentPause();
        }
    }
}
