/*
 * Shows the social account and the quick-login account side by side and binds them with one tap.
 * initData reads the platform name and the account from the intent and looks up the ShareSDK
 * platform, asking to finish if either is missing. afterViewInit fills in names and avatars from
 * the platform's stored user data and from the account. bind sends the platform's server name, the
 * platform user id and the member id. On success it stores the returned account and answers
 * RESULT_OK; on failure it shows the server's message and stays open.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.DialogUtils;

/**
 * Links a Weibo, QQ or WeChat login ("platName") that has no account yet to the account this
 * device quick-logs in with ("accountEntity"), then logs in with it (member "bindquick"). On
 * success it stores the returned account and answers RESULT_OK.
 */
public class QuickBoundLoginActivity extends BaseActivity {
    private String platName;
    private Platform platform;
    private AccountEntity account;
    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_quickboundlogin;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        platName = getIntent().getStringExtra("platName");
        account = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        platform = ShareSDK.getPlatform(platName);
        // Created here, before the missing-data check, so it exists whenever bind runs.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        if (account == null || platform == null) {
            // finishActi only asks the screen to finish; initView and afterViewInit still run,
            // which is why afterViewInit repeats this check before reading platform or account.
            finishActi(this, 1);
        }
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitleResId(R.string.bind_valid_account);
        Button bindButton = (Button) findView(R.id.quickbound_bind);
        bindButton.setOnClickListener(this);
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        // The button gets a left-to-right gradient in the template's theme colours, with a corner
        // radius of 2dp.
        bindButton.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, TemplateManager.getGradientThemeColor(this), GradientDrawable.Orientation.LEFT_RIGHT));
    }

    @Override
    protected void afterViewInit() {
        if (account == null || platform == null) {
            return;
        }
        ((TextView) findView(R.id.quickbound_leftname)).setText(platform.getDb().getUserName());
        imageLoader.displayImage(platform.getDb().getUserIcon(), (ImageView) findView(R.id.quickbound_lefticon), ImageOptionsUtils.getHeadOptions());
        ImageView smallIcon = (ImageView) findView(R.id.quickbound_leftsmallicon);
        // A badge is shown only for the three platforms named here; any other platform hides it.
        if (SinaWeibo.NAME.equals(platName)) {
            smallIcon.setImageResource(R.drawable.ico_weibo);
        } else if (QQ.NAME.equals(platName)) {
            smallIcon.setImageResource(R.drawable.ico_qq);
        } else if (Wechat.NAME.equals(platName)) {
            smallIcon.setImageResource(R.drawable.ico_weixin);
        } else {
            smallIcon.setVisibility(View.GONE);
        }
        ((TextView) findView(R.id.quickbound_rightname)).setText(account.getNickname());
        imageLoader.displayImage(account.getThumb(), (ImageView) findView(R.id.quickbound_righticon), ImageOptionsUtils.getHeadOptions());
    }

    /** Server name of the platform; any other platform gives an empty string. */
    private String platformName() {
        // Picks the server-side platform name: for example, QQ.NAME gives "qq", and an unknown
        // platform gives "" as the comment above notes.
        return SinaWeibo.NAME.equals(platName) ? "sina"
                : QQ.NAME.equals(platName) ? "qq"
                : Wechat.NAME.equals(platName) ? "wechat" : "";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.quickbound_bind) {
            bind();
        }
    }

    private void bind() {
        // Shown while the request is pending and dismissed in both callbacks.
        progressDialog.show();
        CTMediaCloudRequest.getInstance().bindQuick(platformName(), platform.getDb().getUserId(), account.getMemberid(),
                SocialLoginEntity.class, new CmsSubscriber<SocialLoginEntity>(this) {
                    @Override
                    public void onSuccess(SocialLoginEntity entity) {
                        progressDialog.dismiss();
                        showToast(R.string.login_success);
                        // The returned info becomes the stored account before RESULT_OK is set, so
                        // the caller sees the user as logged in when it gets the result.
                        AccountUtils.setAccountEntity(QuickBoundLoginActivity.this, entity.getInfo());
                        setResult(RESULT_OK);
                        finishActi(QuickBoundLoginActivity.this, 1);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        progressDialog.dismiss();
                        // The server's error text is shown as given; the screen stays open so the
                        // bind can be tried again.
                        showToast(errStr);
                    }
                });
    }
}
