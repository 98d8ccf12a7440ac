/*
 * The question id comes from the "contentId" extra and the statistics source from "pageSource".
 * loadDetail fetches the question as raw JSON, reads the follow and like flags from data.content,
 * and converts the same object to a ConsultDetailEntity. bindDetail then shows that entity as the
 * adapter's only row. Liking and following are separate requests that update only the bottom bar
 * and the cached entity. The activity listens on the default bus for login results and follows the
 * question after a login it asked for. On destroy it unregisters, cancels the fetch, releases the
 * media and reports the viewing time.
 */
package com.drabetro.cloud.consult.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.adapters.ConsultDetailAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.consult.cache.ConsultStartCache;
import com.drabetro.cloud.consult.view.ConsultAssessDialog;
import com.drabetro.cloud.entities.ConsultDetailEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.tracking.LogReporter;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.DialogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * One consult question: its text, pictures, audio and video, the departments' replies (which the
 * asker may rate) and the way it went through the departments. The bottom bar likes the
 * question and follows or unfollows it (following needs a login).
 */
public class ConsultTwoDetailActivity extends BaseActivity {
    /** App id under which the statistics file consult pages. */
    private static final int STAT_APP_ID = -4;

    private String contentId;
    private String pageSource;
    private LoadingView loadingView;
    private ListView listView;
    private TextView diggView;
    private TextView followView;
    private ConsultDetailAdapter adapter;
    private ConsultDetailEntity detail;
    private OpenCmsClient detailRequest;
    /**
     * followed and digged mirror the server's flags for this member; loading and following are
     * guards against overlapping requests.
     */
    private boolean followed;
    private boolean digged;
    private boolean loading;
    private boolean following;
    /**
     * Creation time in milliseconds; onDestroy subtracts it from the current time to get the
     * viewing time it reports.
     */
    private long openTime;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_consult_two_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        contentId = getIntent().getStringExtra("contentId");
        pageSource = getIntent().getStringExtra("pageSource");
        openTime = System.currentTimeMillis();
        // Registers the method named afterLogin for LoginAccountEntity events; the unregister in
        // onDestroy must pair with it, or the bus would keep a reference to the finished activity.
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitleResId(R.string.consult_detail_title);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadDetail();
            }
        });
        listView = findView(R.id.consult_detail_list);
        adapter = new ConsultDetailAdapter();
        // Starts empty; the single row appears only after bindDetail.
        adapter.setItems(this, new ArrayList<ConsultDetailEntity>());
        adapter.setReplyActionListener(new ConsultDetailAdapter.OnReplyActionListener() {
            @Override
            public void onReplyAction(View view, int positon, String replyId) {
                // Each reply row's action opens the rating dialog for that reply's id.
                openAssessDialog(replyId);
            }
        });
        listView.setAdapter(adapter);
        diggView = findView(R.id.consult_detail_digg);
        followView = findView(R.id.consult_detail_follow);
        diggView.setOnClickListener(this);
        followView.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // The rating deadline shown under the replies comes from the consult start data.
        ConsultStartCache.readStartData(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The start data arrives as message what 1024 with the entity in obj, and any
                // other message is ignored. A redraw is needed because the row list itself did not
                // change.
                if (msg.what == 1024 && msg.obj instanceof ConsultStartDataEntity) {
                    adapter.setStartData((ConsultStartDataEntity) msg.obj);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // The detail load starts alongside the cache read; the adapter redraws whichever of the
        // two arrives second.
        loadDetail();
    }

    private void loadDetail() {
        // A retry tap or a reload after rating that comes while a fetch is running is dropped, so
        // only one detail request runs at a time.
        if (loading) {
            return;
        }
        loading = true;
        loadingView.showLoading();
        // The member id goes along with the question id; the response carries the isfollow and
        // isdigg flags read below.
        detailRequest = CTMediaCloudRequest.getInstance().requestConsultDetailData(contentId, AccountUtils.getMemberId(this),
                String.class, new CmsSubscriber<String>(this) {
                    @Override
                    public void onSuccess(String response) {
                        loading = false;
                        JSONObject content = null;
                        try {
                            // A body that is not JSON throws, and a missing data or content key
                            // makes the chained call throw NullPointerException; either way
                            // content stays null and the no-data view shows.
                            content = JSON.parseObject(response).getJSONObject("data").getJSONObject("content");
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        if (content == null) {
                            loadingView.showNoData();
                            return;
                        }
                        // getIntValue yields 0 for a missing key, so an absent flag reads as not
                        // followed or not liked.
                        followed = content.getIntValue("isfollow") == 1;
                        digged = content.getIntValue("isdigg") == 1;
                        bindDetail(content.toJavaObject(ConsultDetailEntity.class));
                    }

                    @Override
                    public void onFailure(String errStr) {
                        loading = false;
                        loadingView.showLoadFail();
                    }
                });
    }

    private void bindDetail(ConsultDetailEntity entity) {
        detail = entity;
        loadingView.hideLoading();
        List<ConsultDetailEntity> items = new ArrayList<ConsultDetailEntity>();
        items.add(entity);
        // Media from an earlier bind is released before its row is replaced, for example when the
        // question is reloaded after a rating.
        adapter.releaseMedia();
        adapter.clear();
        adapter.addItems(items);
        showDigg();
        showFollow();
    }

    private void showDigg() {
        // The label is the liked or like text, a space and the count, e.g. the like text followed
        // by " 12"; before any load the count shows 0.
        diggView.setText(getString(digged ? R.string.had_zan : R.string.zan) + " " + (detail == null ? 0 : detail.getDigg()));
        diggView.setTextColor(getResources().getColor(digged ? R.color.color_2589ff : R.color.color_666666));
    }

    private void showFollow() {
        followView.setText(followed ? R.string.attentioned_label : R.string.attention_label);
        // Not followed uses the app's theme color; followed uses grey.
        followView.setTextColor(followed ? getResources().getColor(R.color.color_999999) : ActivityUtils.getThemeColor(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.consult_detail_digg:
                digg();
                break;
            case R.id.consult_detail_follow:
                // Liking works without a login, while following asks the user to log in first.
                if (AccountUtils.isLogin(this)) {
                    follow();
                } else {
                    askLogin();
                }
                break;
        }
    }

    private void digg() {
        if (detail == null) {
            return;
        }
        // A second like only shows the already-liked toast and sends nothing.
        if (digged) {
            showToast(R.string.had_zan);
            return;
        }
        // The flag is set before the request so rapid taps send one like; the count goes up only
        // on success, and failure resets the flag so the user may try again.
        digged = true;
        CTMediaCloudRequest.getInstance().consultDigg(contentId, new CmsSubscriber<String>(this) {
            @Override
            public void onSuccess(String response) {
                detail.setDigg(detail.getDigg() + 1);
                showDigg();
                adapter.notifyDataSetChanged();
                showToast(R.string.zan_success);
            }

            @Override
            public void onFailure(String errStr) {
                digged = false;
                showToast(errStr);
            }
        });
    }

    private void follow() {
        // Ignored before the question has loaded, or while a follow request is still running.
        if (detail == null || following) {
            return;
        }
        following = true;
        // The same call serves both follow and unfollow; the new state comes back in the response.
        CTMediaCloudRequest.getInstance().consultFollow(contentId, AccountUtils.getMemberId(this), new CmsSubscriber<String>(this) {
            @Override
            public void onSuccess(String response) {
                following = false;
                boolean wasFollowed = followed;
                try {
                    // Reads data.follow.isfollow. If the response cannot be read, the old state is
                    // flipped, so a followed question becomes unfollowed.
                    followed = JSON.parseObject(response).getJSONObject("data").getJSONObject("follow").getIntValue("isfollow") == 1;
                } catch (RuntimeException e) {
                    followed = !wasFollowed;
                }
                showFollow();
                showToast(followed ? R.string.attention_success : R.string.attention_cancel_success);
            }

            @Override
            public void onFailure(String errStr) {
                following = false;
                // followed still holds the old state here, so a failed unfollow shows the
                // unfollow-failed text and a failed follow the follow-failed text.
                showToast(followed ? R.string.attention_cancel_fail : R.string.attention_fail);
            }
        });
    }

    private void askLogin() {
        DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_login), getString(R.string.login), null,
                new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        // The CONSULTDETAIL login type tags this login so afterLogin can tell it
                        // apart from logins started elsewhere.
                        ActivityUtils.startLoginActivity(ConsultTwoDetailActivity.this, LoginType.CONSULTDETAIL);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /** After a login asked for by the follow button, the question is followed. */
    public void afterLogin(LoginAccountEntity entity) {
        // Login events carrying another type, or a failed login, leave the question as it is.
        if (entity.isSuccess && entity.loginType == LoginType.CONSULTDETAIL) {
            follow();
        }
    }

    private void openAssessDialog(String replyId) {
        new ConsultAssessDialog(this, replyId, new ConsultAssessDialog.OnAssessedListener() {
            @Override
            public void onAssessed(String replyId) {
                // After a rating the whole question is fetched again so the reply shows its new
                // state; loadDetail drops the call if a fetch is already running.
                loadDetail();
            }
        }).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Media is paused whenever the screen leaves the foreground.
            adapter.pauseMedia();
        } catch (IllegalStateException e) {
            // a player that was never started cannot be paused
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        cancelApiRequest(detailRequest);
        adapter.releaseMedia();
        // The view is reported only if the question loaded. The duration is in milliseconds since
        // initData, filed under STAT_APP_ID with the page source passed in.
        if (detail != null) {
            LogReporter.getInstance().logViewEvent(this, STAT_APP_ID, contentId, detail.getTitle(),
                    System.currentTimeMillis() - openTime, "", pageSource, "", "0");
        }
        super.onDestroy();
    }
}
