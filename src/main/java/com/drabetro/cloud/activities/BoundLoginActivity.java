/*
 * Links a third-party login (Weibo, QQ, WeChat through ShareSDK) to an existing account. The
 * platform's stored user name and icon are shown on the left. The user enters an account and
 * password, which submitBind validates. It then calls bindLogin with a short platform code and the
 * platform's user id. On success, the returned account info is stored, RESULT_OK is set and the
 * screen finishes. Both fields share one text watcher that re-enables the button and one focus
 * listener that colors their underlines.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

public class BoundLoginActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener {

    private TextView leftName;
    private EditText accountEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private ImageView leftIcon, leftSmallIcon, rightIcon;
    /**
     * Comes from the "platName" extra. It must be non-null because equals is called on it, and it
     * is compared against the ShareSDK platform NAME constants.
     */
    private String platName;
    private Dialog progressDialog;
    /**
     * Its getDb supplies the user name, icon and user id shown and sent on this screen.
     */
    private Platform platform;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_boundlogin;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        platName = getIntent().getStringExtra("platName");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        platform = ShareSDK.getPlatform(platName);

    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitleResId(R.string.bind_valid_account);
        leftIcon = ((ImageView) findView(R.id.boundlogin_lefticon));
        leftName = (TextView) findView(R.id.boundlogin_leftname);
        rightIcon = (ImageView) findView(R.id.boundlogin_righticon);
        AppImageUtils.setAccountIcon(activity, rightIcon);
        loginButton = (Button) findView(R.id.boundlogin_login);
        loginButton.setOnClickListener(this);
        accountEdit = (EditText) findView(R.id.boundlogin_account);
        passwordEdit = (EditText) findView(R.id.boundlogin_password);
        leftSmallIcon = (ImageView) findView(R.id.boundlogin_leftsmallicon);
        // Tapping empty space on the root layout hides the soft keyboard.
        findView(R.id.bound_login_root_layout).setOnClickListener(this);
        accountEdit.addTextChangedListener(this);
        accountEdit.setOnFocusChangeListener(this);
        passwordEdit.addTextChangedListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        // Sets the disabled look while both fields are still empty.
        updateLoginButton();
    }

    @Override
    protected void afterViewInit() {
        leftName.setText(platform.getDb().getUserName());
        imageLoader.displayImage(platform.getDb().getUserIcon(), leftIcon,
                ImageOptionsUtils.getHeadOptions());
        // An unknown platform gets no small badge, and platformName maps it to an empty code.
        if (platName.equals(SinaWeibo.NAME))
            leftSmallIcon.setImageResource(R.drawable.ico_weibo);
        else if (platName.equals(QQ.NAME))
            leftSmallIcon.setImageResource(R.drawable.ico_qq);
        else if (platName.equals(Wechat.NAME))
            leftSmallIcon.setImageResource(R.drawable.ico_weixin);
        else
            leftSmallIcon.setVisibility(View.GONE);
    }

    private void updateLoginButton() {
        // Both fields must be non-empty, checked untrimmed. Text that is only spaces enables the
        // button but fails the trimmed checks in submitBind.
        boolean isEnableBindLogin = !TextUtils.isEmpty(accountEdit.getText()) && !TextUtils.isEmpty(passwordEdit.getText());
        int defaultRadius = getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        int textColor = getResources().getColor(R.color.color_aaaaaa);
        if (isEnableBindLogin) {
            textColor = Color.WHITE;
            loginButton.setEnabled(true);
            // The enabled button is filled with the theme gradient left to right. The disabled one
            // uses a gray fill with a light border and gray text.
            loginButton.setBackground(ShapeUtils.createRectangleGradientDrawable(defaultRadius, TemplateManager.getGradientThemeColor(this), GradientDrawable.Orientation.LEFT_RIGHT));
        } else {
            int strokeColor = getResources().getColor(R.color.color_f4f4f4);
            int grayColor = getResources().getColor(R.color.color_f7f7f7);
            int strokeWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
            loginButton.setEnabled(false);
            loginButton.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(defaultRadius, strokeColor, grayColor, strokeWidth));
        }
        loginButton.setTextColor(textColor);
    }

    private void updateFocusLine(View view, boolean isFocus) {
        int color;
        if (isFocus) {
            // Uses index 1 of the theme gradient, so that array needs at least two colors.
            color = TemplateManager.getGradientThemeColor(this)[1];
        } else {
            color = getResources().getColor(R.color.color_dedede);
        }
        // Only the two input fields have underlines, and other views are ignored.
        switch (view.getId()) {
            case R.id.boundlogin_account:
                findViewById(R.id.boundlogin_account_line).setBackgroundColor(color);
                break;
            case R.id.boundlogin_password:
                findViewById(R.id.boundlogin_password_line).setBackgroundColor(color);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateFocusLine(v, hasFocus);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.boundlogin_login:
                submitBind();
                break;
            case R.id.bound_login_root_layout:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;

            default:
                break;
        }
    }

    /**
     * Converts the ShareSDK name into the code sent to bindLogin: "sina", "qq", "wechat", or ""
     * for anything else.
     */
    private String platformName() {
        return platName.equals(SinaWeibo.NAME) ? "sina"
                : platName.equals(QQ.NAME) ? "qq"
                : platName.equals(Wechat.NAME) ? "wechat" : "";
    }

    private void submitBind() {
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (StringUtils.isEmpty(account)) {
            showToast(R.string.input_account);
        } else if (StringUtils.isEmpty(password)) {
            showToast(R.string.input_password);
        } else if ((!StringUtils.isMobileNO(account) && !StringUtils.isEmail(account)) || password.length() < 6) {
            showToast(R.string.account_or_password_fail);
        } else {
            progressDialog.show();
            // The binding is keyed by the platform's own user id from its db, not by the typed
            // account.
            CTMediaCloudRequest.getInstance().bindLogin(platformName(), platform.getDb().getUserId(), account, password,
                    SocialLoginEntity.class, new CmsSubscriber(this) {
                        @Override
                        public void onSuccess(Object o) {
                            onBindSuccess((SocialLoginEntity) o);
                        }

                        public void onBindSuccess(SocialLoginEntity entity) {
                            progressDialog.dismiss();
                            showToast(R.string.login_success);
                            // The returned info is stored before setting the result, so the caller
                            // sees the logged-in account once this screen finishes.
                            AccountUtils.setAccountEntity(BoundLoginActivity.this, entity.getInfo());
                            setResult(RESULT_OK);
                            finishActi(BoundLoginActivity.this, 1);
                        }

                        @Override
                        public void onFailure(String errStr) {
                            progressDialog.dismiss();
                            showToast(errStr);
                        }
                    });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Either field's edit re-evaluates the button, since both register this watcher.
        updateLoginButton();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
