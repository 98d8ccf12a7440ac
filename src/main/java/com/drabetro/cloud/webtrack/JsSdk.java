package com.drabetro.cloud.webtrack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.drabetro.cloud.activities.FiveScannerActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.webview.CmsWebView;

import de.greenrobot.event.EventBus;

/**
 * The JS-SDK of the app's web pages. The page reaches it as window.cloudJsSdk:
 * qrcodeScan() and login() open the scanner and the login screen and answer later; getUserInfo(),
 * getNewItem() and getScrollY() answer at once (JSON text, or the number). A later answer is a
 * JSON object {method, data} passed to the page's window.cloudJsSdkCallback: for "qrcodeScan"
 * data is {state, result}, for "login" data is {state} plus the user info when it succeeded.
 * Answers that come from other screens (EBJssdkEntity) reach the page of the JsSdk made last,
 * through the static handler (message 200 with the answer's JSON text).
 */
public class JsSdk {

    /** Name of this bridge in the page. */
    public static final String JS_NAME = "cloudJsSdk";
    /** Message of the handler that carries an answer to the page. */
    public static final int MSG_ANSWER = 200;

    private static JsSdk current;

    /** Sends answers (message 200, obj = the answer's JSON text) to the page of the latest JsSdk. */
    public static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ANSWER && current != null && msg.obj != null) {
                current.answer(msg.obj.toString());
            }
        }
    };

    private final Activity activity;
    private final CmsWebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NewItem newItem;
    private int scrollY;

    public JsSdk(Context context, CmsWebView webView) {
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.webView = webView;
        current = this;
        if (webView != null) {
            webView.addJavascriptInterface(this, JS_NAME);
        }
    }

    /** The item the page belongs to. */
    public void setNewItem(NewItem newItem) {
        this.newItem = newItem;
    }

    /** The scroll position of the page's container, which the page can ask for. */
    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    @JavascriptInterface
    public void qrcodeScan() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                Intent intent = new Intent(activity, FiveScannerActivity.class);
                intent.putExtra("isFromJsSdk", true);
                activity.startActivity(intent);
                AnimationUtil.setActivityAnimation(activity, 0);
            }
        });
    }

    /** Opens the login screen; the page is answered with the outcome. */
    @JavascriptInterface
    public void login() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (!EventBus.getDefault().isRegistered(JsSdk.this)) {
                    EventBus.getDefault().register(JsSdk.this, "onLoginResult", LoginAccountEntity.class);
                }
                ActivityUtils.startLoginActivity(activity, LoginType.JSSDK);
            }
        });
    }

    /** The logged-in user as JSON text, "{}" when nobody is logged in. */
    @JavascriptInterface
    public String getUserInfo() {
        return userInfo().toJSONString();
    }

    /** The page's item as JSON text, "{}" when there is none. */
    @JavascriptInterface
    public String getNewItem() {
        return newItem == null ? "{}" : JSON.toJSONString(newItem);
    }

    @JavascriptInterface
    public int getScrollY() {
        return scrollY;
    }

    /** The answer of the login screen to a login() of this page. */
    public void onLoginResult(LoginAccountEntity entity) {
        if (entity.loginType != LoginType.JSSDK) {
            return;
        }
        EventBus.getDefault().unregister(this);
        JSONObject data = entity.isSuccess ? userInfo() : new JSONObject();
        data.put("state", entity.isSuccess);
        JSONObject result = new JSONObject();
        result.put("method", "login");
        result.put("data", data);
        answer(result.toJSONString());
    }

    private JSONObject userInfo() {
        JSONObject info = new JSONObject();
        Context context = activity != null ? activity : webView == null ? null : webView.getContext();
        if (context != null && AccountUtils.isLogin(context)) {
            AccountEntity account = AccountUtils.getAccountEntity(context);
            if (account != null) {
                info.put("memberid", account.getMemberid());
                info.put("nickname", account.getNickname());
                info.put("thumb", account.getThumb());
                info.put("mobile", account.getMobile());
            }
        }
        return info;
    }

    /** Passes an answer (JSON text) to the page's callback. */
    private void answer(String json) {
        if (webView != null) {
            webView.loadUrl("javascript:window.cloudJsSdkCallback&&window.cloudJsSdkCallback(" + json + ")");
        }
    }
}
