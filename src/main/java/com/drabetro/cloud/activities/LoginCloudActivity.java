/*
 * Signs a member in, either with an account and password or through a third-party platform
 * authorized by ShareSDK (WeChat, QQ, Sina Weibo). Password login calls memberLogin directly.
 * Third-party results arrive on the PlatformActionListener callbacks, which post a message code to
 * a Handler. handleMessage then shows a toast or calls socialLogin with data read from the
 * platform's stored session. An unbound social account is sent to a binding screen, and RESULT_OK
 * from that screen or from registration counts as a login. Every successful path ends in
 * onLoginSuccess, which awards login points, sets the push alias and then either posts an EventBus
 * event or returns RESULT_OK for the quick-login caller.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.drabetro.cloud.statusbar.ButtonStateHelper;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.service.drabetro.PushAliasUtils;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.tencent.map.geolocation.TencentLocation;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public class LoginCloudActivity extends BaseActivity implements Handler.Callback, TextWatcher, View.OnFocusChangeListener, PlatformActionListener {
    /**
     * These what-codes tell handleMessage which outcome the ShareSDK callback reported. Only
     * DRABETRO_SOCIAL carries a payload, the platform name in msg.obj.
     */
    private static final int DRABETRO_AUTH_CANCEL = 2;
    private static final int DRABETRO_AUTH_ERROR = 3;
    private static final int DRABETRO_SOCIAL = 4;
    private static final int DRABETRO_NO_WEIXIN_CLIENT = 5;

    private EditText accountEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private Handler handler;
    private ImageView qqLoginView;
    private ImageView wechatLoginView;
    private ImageView sinaLoginView;
    private View spaceOne;
    private View spaceTwo;
    private LinearLayout thirdLoginLayout;
    private LinearLayout thirdLoginShowLayout;
    private Dialog progressDialog;
    private boolean isFromQuickLogin = false;
    private AccountEntity quickLoginAccount;
    private LoginType loginType;

    @Override
    protected void setWindowFlag() {
        super.setWindowFlag();
        Window window = getWindow();
        // FLAG_SECURE stops screenshots and screen recording of the password screen.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_logincloud;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        isFromQuickLogin = getIntent().getBooleanExtra("isFromQuickLogin", false);
        // A missing LoginType leaves this null. Every == comparison below then simply fails, so
        // the default close animation is used and no JSSDK cancel event is sent.
        loginType = (LoginType) getIntent().getSerializableExtra("LoginType");
        // This handler is built with the activity as its Callback. All ShareSDK outcomes are
        // routed through it to handleMessage.
        handler = new Handler(this);
        if (isFromQuickLogin)
            quickLoginAccount = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleResId(R.string.login);
        titleView.findViewById(R.id.title_left).setOnClickListener(this);
        accountEdit = (EditText) findView(R.id.logincloud_account);
        accountEdit.addTextChangedListener(this);
        accountEdit.setOnFocusChangeListener(this);
        // The tag holds the id of the underline view for this field. updateLineFocus casts it back
        // to Integer, so every field given this focus listener needs such a tag.
        accountEdit.setTag(R.id.logincloud_account_line);

        passwordEdit = (EditText) findView(R.id.logincloud_password);
        passwordEdit.addTextChangedListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        passwordEdit.setTag(R.id.logincloud_password_line);

        loginButton = (Button) findView(R.id.logincloud_login);
        loginButton.setOnClickListener(this);

        findView(R.id.logincloud_forgetpassword).setOnClickListener(this);
        findView(R.id.logincloud_regist).setOnClickListener(this);
        findView(R.id.root_login_layout).setOnClickListener(this);

        this.thirdLoginLayout = (LinearLayout) findView(R.id.ll_thirdlogin);
        this.thirdLoginShowLayout = (LinearLayout) findView(R.id.ll_thirdlogin_show);

        qqLoginView = (ImageView) findView(R.id.login_qq);
        wechatLoginView = (ImageView) findView(R.id.login_wechat);
        sinaLoginView = (ImageView) findView(R.id.login_sinaweibo);
        wechatLoginView.setOnClickListener(this);
        qqLoginView.setOnClickListener(this);
        sinaLoginView.setOnClickListener(this);

        spaceOne = findView(R.id.login_space_one);
        spaceTwo = findView(R.id.login_space_two);


        // One dialog is shared by password login, platform authorization and social login. Each
        // path shows it only if it is not already showing.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);

        updateThirdLoginVisibility();

        updateLoginButton();
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A JSSDK caller that is not in quick-login mode is told the login ended without
                // success before the screen closes.
                if (loginType == LoginType.JSSDK && !isFromQuickLogin)
                    EventBus.getDefault().post(new LoginAccountEntity(loginType, false));
                finishActi(this, 1);
                break;
        }
        // Back still falls through to super.onKeyDown after finishActi, so the default back
        // handling also runs.
        return super.onKeyDown(keyCode, event);
    }

    private void updateThirdLoginVisibility() {
        qqLoginView.setVisibility(View.GONE);
        wechatLoginView.setVisibility(View.GONE);
        sinaLoginView.setVisibility(View.GONE);
        spaceOne.setVisibility(View.GONE);
        spaceTwo.setVisibility(View.GONE);

        // This counts entries that have a non-empty appid and one of the three recognized names.
        // Other names are ignored.
        int ThirdLoginCount = 0;
        List<SplashStartEntity.Config.Appkey> appKeys = TemplateManager.getAppKeys(this);
        if (appKeys != null) {
            SplashStartEntity.Config.Appkey appKey = null;
            for (int i = 0; i < appKeys.size(); i++) {
                appKey = appKeys.get(i);
                if (appKey != null && !TextUtils.isEmpty(appKey.getAppid())) {
                    String type = appKey.getName();
                    if ("SinaWeibo".equals(type)) {
                        sinaLoginView.setVisibility(View.VISIBLE);
                        ThirdLoginCount++;
                    } else if ("WeixiSession".equals(type)) {
                        wechatLoginView.setVisibility(View.VISIBLE);
                        ThirdLoginCount++;
                    } else if ("QQ".equals(type)) {
                        qqLoginView.setVisibility(View.VISIBLE);
                        ThirdLoginCount++;
                    }
                }
            }
        }

        // Traced cases: Weibo and WeChat visible without QQ shows spaceTwo; QQ plus one other
        // shows spaceOne; all three show both spacers; a single platform shows neither.
        if (qqLoginView.getVisibility() == View.GONE && ThirdLoginCount == 2) {
            spaceTwo.setVisibility(View.VISIBLE);
        } else if (qqLoginView.getVisibility() == View.VISIBLE && ThirdLoginCount == 2) {
            spaceOne.setVisibility(View.VISIBLE);
        } else if (ThirdLoginCount == 3) {
            spaceOne.setVisibility(View.VISIBLE);
            spaceTwo.setVisibility(View.VISIBLE);
        }

        // With no platform configured, both third-party rows become INVISIBLE rather than GONE, so
        // they still take up their space in the layout.
        if (qqLoginView.getVisibility() == View.GONE && wechatLoginView.getVisibility() == View.GONE && sinaLoginView.getVisibility() == View.GONE) {
            thirdLoginLayout.setVisibility(View.INVISIBLE);
            thirdLoginShowLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.title_left:
                if (loginType == LoginType.JSSDK && !isFromQuickLogin)
                    EventBus.getDefault().post(new LoginAccountEntity(loginType, false));
                finishActi(this, 1);
                break;
            case R.id.logincloud_login:
                attemptLogin();
                break;
            case R.id.logincloud_regist:
                intent = new Intent(LoginCloudActivity.this, RegistActivity.class);
                // Request code 200 is handled in onActivityResult. RESULT_OK from registration is
                // treated as a completed login.
                startActivityForResult(intent, 200);
                AnimationUtil.setActivityAnimation(LoginCloudActivity.this, 0);
                break;
            case R.id.logincloud_forgetpassword:
                intent = new Intent(LoginCloudActivity.this, FindPasswordActivity.class);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(LoginCloudActivity.this, 0);
                break;
            case R.id.root_login_layout:
                // Tapping the background hides the soft keyboard.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.login_wechat:
                Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                authPlatform(weixin);
                break;
            case R.id.login_qq:
                Platform qzone = ShareSDK.getPlatform(QQ.NAME);
                authPlatform(qzone);
                break;
            case R.id.login_sinaweibo:
                Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                authPlatform(sina);
                break;
        }
    }

    private void updateLoginButton() {
        String account = accountEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        // The button uses the untrimmed text. Spaces alone enable it, but attemptLogin trims them
        // and then reports the field as empty.
        boolean enable = !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password);
        ButtonStateHelper.setButtonEnabled(this, loginButton, enable);
    }

    private void updateLineFocus(View view, boolean hasFocus) {
        int lineResId = (Integer) view.getTag();
        ButtonStateHelper.setLineFocused(LoginCloudActivity.this, findViewById(lineResId), hasFocus);
    }

    private void attemptLogin() {
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.input_account);
        } else if (TextUtils.isEmpty(password)) {
            showToast(R.string.input_password);
        } else if ((StringUtils.isMobileNO(account) || StringUtils.isEmail(account)) && password.length() >= 6) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            CTMediaCloudRequest.getInstance().memberLogin(account, password, AccountEntity.class, new CmsSubscriber(this) {
                @Override
                public void onSuccess(Object o) {
                    handleLoginResult((AccountEntity) o);
                }

                @Override
                public void onFailure(String errorStr) {
                    progressDialog.dismiss();
                    showToast(errorStr);
                }
            });
        } else {
            showToast(R.string.account_or_password_fail);
        }
    }

    private void handleLoginResult(AccountEntity accountEntity) {
        progressDialog.dismiss();
        showToast(R.string.login_success);
        AccountUtils.setAccountEntity(this, accountEntity);
        // The result is set before finishing so the caller receives RESULT_OK. onLoginSuccess then
        // runs its points, push-alias and event steps.
        setResult(RESULT_OK);
        finishActi(LoginCloudActivity.this, 1);
        onLoginSuccess();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button state is recomputed on every edit in either field, since both fields share
        // this watcher.
        updateLoginButton();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 第三方登录
     */
    @SuppressWarnings("ConstantConditions")
    private void authPlatform(Platform plat) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // A null platform closes the dialog that was just shown and stops there.
        if (plat == null) {
            dismissProgress();
            return;
        }

        // An already authorized platform skips the authorization UI. Its name is posted as
        // DRABETRO_SOCIAL so socialLogin2 runs straight away from stored credentials.
        if (plat.isAuthValid()) { // 已经授权
            String plateName = plat.getName();
            if (plateName != null) {
                Message msg = new Message();
                msg.what = DRABETRO_SOCIAL;
                msg.obj = plateName;
                handler.sendMessage(msg);
                return;
            }
        }

        plat.setPlatformActionListener(LoginCloudActivity.this);
        plat.SSOSetting(false);
        // This starts authorization and user-info retrieval. The outcome is reported to this
        // activity's onComplete, onError or onCancel.
        plat.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
        Message msg = new Message();
        msg.what = DRABETRO_SOCIAL;
        // Only the platform name is passed along. socialLogin2 reads the token and profile from
        // that platform's stored data.
        msg.obj = platform.getName();
        handler.sendMessage(msg);
    }

    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onError(Platform platform, int arg1, Throwable throwable) {
        // The stored authorization is cleared on error and on cancel, so the next attempt starts a
        // fresh authorization.
        platform.removeAccount(true);
        // Errors are matched by simple class name. The three WeChat exception names mean the
        // client is missing or lacks the feature, and anything else becomes a generic auth error.
        String exp = throwable.getClass().getSimpleName();
        if ("WechatClientNotExistException".equals(exp) || "WechatTimelineNotSupportedException".equals(exp)
                || "WechatFavoriteNotSupportedException".equals(exp)) {
            handler.sendEmptyMessage(DRABETRO_NO_WEIXIN_CLIENT);
        } else {
            handler.sendEmptyMessage(DRABETRO_AUTH_ERROR);
        }
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int arg1) {
        platform.removeAccount(true);
        handler.sendEmptyMessage(DRABETRO_AUTH_CANCEL);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The dialog is dismissed for every code. For DRABETRO_SOCIAL, socialLogin2 shows it again
        // for the network call. Returning false tells the Handler the message was not consumed
        // here.
        dismissProgress();
        switch (msg.what) {
            case DRABETRO_SOCIAL:
                showToast(R.string.auth_complete);
                String plateName = (String) msg.obj;
                socialLogin2(plateName);
                break;
            case DRABETRO_AUTH_CANCEL:
                showToast(R.string.auth_cancel);
                break;
            case DRABETRO_AUTH_ERROR:
                showToast(R.string.auth_error);
                break;
            case DRABETRO_NO_WEIXIN_CLIENT:
                showToast(R.string.nowechat_client);
                break;
        }
        return false;
    }

    private String platformToSocialName(String platformName) {
        // This maps a ShareSDK platform name to the server's social type. An unknown name yields
        // an empty string.
        return platformName.equals(SinaWeibo.NAME) ? "sina" : platformName.equals(
                QQ.NAME) ? "qq" : platformName.equals(Wechat.NAME) ? "wechat" : "";
    }

    @SuppressWarnings("ConstantConditions")
    private void socialLogin2(final String platName) {
        // A queued message can arrive after the screen started closing. In that case no dialog or
        // request is started.
        if (isFinishing()) {
            return;
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        Platform p = ShareSDK.getPlatform(platName);
        String nickname = p.getDb().getUserName();
        String openid = p.getDb().getUserId();
        String access_token = p.getDb().getToken();
        String gender;
        // The gender value "m" maps to man, any other non-null value to woman, and null to
        // unknown. The localized text, not a code, is what gets sent.
        if (p.getDb().getUserGender() == null) {
            gender = getString(R.string.unknown);
        } else if (p.getDb().getUserGender().equals("m")) {
            gender = getString(R.string.man);
        } else {
            gender = getString(R.string.woman);
        }
        String figureurl = p.getDb().getUserIcon();

        TencentLocation location = LocationUtils.getInstance().getLocation();
        // City and district are joined without a separator. The address is an empty string when no
        // location is available.
        String address = location == null ? "" : location.getCity() + location.getDistrict();

        // No refresh token is ever sent from this screen.
        String refresh_token = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The stored expiry is read as epoch milliseconds by Date. It is sent as a local-time
        // string such as "yyyy-MM-dd HH:mm:ss".
        String expires_in = format.format(new Date(p.getDb().getExpiresTime()));

        CTMediaCloudRequest.getInstance().socialLogin(platformToSocialName(platName), nickname, openid, access_token, gender,
                figureurl, address, refresh_token, expires_in, SocialLoginEntity.class, new CmsSubscriber(this) {
                    @Override
                    public void onSuccess(Object o) {
                        handleSocialLoginResult((SocialLoginEntity) o, platName);
                    }

                    @Override
                    public void onFailure(String errorStr) {
                        dismissProgress();
                        showToast(errorStr);
                    }
                });
    }

    private void handleSocialLoginResult(SocialLoginEntity socialLoginEntity, String platName) {
        dismissProgress();
        String message = socialLoginEntity.getMessage();
        // Only the message "success" logs in directly. Any other message is taken to mean the
        // social account must first be bound.
        if ("success".equals(message)) {
            showToast(R.string.login_success);
            AccountUtils.setAccountEntity(LoginCloudActivity.this, socialLoginEntity.getInfo());
            onLoginSuccess();
        } else {
            Intent intent = new Intent();
            if (isFromQuickLogin) {
                intent.setClass(this, QuickBoundLoginActivity.class);
                // In quick-login mode the pending account goes to the binding screen along with
                // the platform name.
                intent.putExtra("accountEntity", quickLoginAccount);
            } else {
                intent.setClass(this, BoundRegistActivity.class);
            }
            intent.putExtra("platName", platName);
            // Request code 300 joins code 200 in onActivityResult. A RESULT_OK from either one
            // completes the login.
            startActivityForResult(intent, 300);
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored, so the user stays on this screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                case 300:
                    onLoginSuccess();
                    break;
            }
        }
    }

    private void onLoginSuccess() {
        //签到积分
        ActivityUtils.getIntegarl(this, "SYS_LOGIN");
        // Login points are requested before the push alias is set. Both happen on every successful
        // path.
        PushAliasUtils.setPushAlias(this);
        if (!isFromQuickLogin) {
            int finishType = 1;
            // These login types close with animation 0; every other type, including null, uses
            // animation 1.
            if (loginType == LoginType.MYCOMMENT || loginType == LoginType.ADDNEWSBROKE
                    || loginType == LoginType.ADDCONSULT || loginType == LoginType.MYBUDING || loginType == LoginType.MYEXCHANGE
                    || loginType == LoginType.GOODDETAIL) {
                finishType = 0;
            }
            finishActi(LoginCloudActivity.this, finishType);
            // The event is posted after finishActi with success true. Listeners use loginType to
            // tell which feature asked for the login.
            EventBus.getDefault().post(new LoginAccountEntity(loginType, true));
        } else {
            // The quick-login caller receives RESULT_OK instead of an EventBus event.
            setResult(RESULT_OK);
            finishActi(LoginCloudActivity.this, 1);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining or losing focus switches the underline found through the field's tag.
        updateLineFocus(v, hasFocus);
    }
}
