/*
 * Shows the member's invite record as a paged, pull-to-refresh list, headed by a total count and a
 * table header, or shows an empty placeholder instead. onCreate sorts the account into loginState:
 * 2 when logged in with a mobile number, 3 when logged in without one, and 4 when logged out.
 * initView builds the list header and picks the placeholder image and texts from that state, and
 * afterViewInit loads the first page only in state 2. Pages of 15 arrive in showInviteList, which
 * replaces or appends rows and advances pageIndex while the server total exceeds what has been
 * loaded. The placeholder button either opens login or asks the host to dismiss.
 */
package com.drabetro.cloud.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.LoginCloudActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.InviteCodeEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

/**
 * 邀请记录
 */
public class InviteRecordFragment extends BaseFragment implements
        PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter> {

    private PullToRefreshRecyclerView recyclerView;
    /**
     * The next page to request, counted from 1; it is reset on pull-down and incremented only when
     * more rows remain.
     */
    private int pageIndex = 1;
    private InviteCodeAdapter adapter;
    private View emptyLayout;
    private InviteCodeCallback codeCallback;
    private TextView sumText;
    /**
     * Set only by updateLoginState, which is called once from onCreate, so the state does not
     * change while this fragment lives.
     */
    private int loginState;
    private AccountEntity accountEntity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Computed before the view is built, because initView and afterViewInit both branch on
        // loginState.
        updateLoginState();
    }

    private void updateLoginState(){
        if(AccountUtils.isLogin(currentActivity)){
            accountEntity = AccountUtils.getAccountEntity(currentActivity);
            // A logged-in account with an empty mobile number gets state 3, which shows the
            // placeholder and loads no list.
            if(TextUtils.isEmpty(accountEntity.getMobile())){
                loginState = 3;
            } else {
                loginState = 2;
            }
        } else {
            loginState = 4;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.invite_login:
                // State 4 opens login and finishes the activity; states 2 and 3 instead ask the
                // host to dismiss, which in InviteActivity moves to the second page.
                if(loginState == 4) {
                    Intent intent = new Intent(currentActivity, LoginCloudActivity.class);
                    currentActivity.startActivity(intent);
                    currentActivity.finish();
                } else if(loginState == 2 || loginState == 3){
                    if (codeCallback != null) {
                        codeCallback.onDismiss();
                    }
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.invite_record;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View view) {
        InputMethodManager inputManager = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any soft keyboard on this view's window while the page is being built.
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

        emptyLayout = findView(R.id.invite_no_record_layout);
        recyclerView = findView(R.id.pull_to_recyclerview);
        // The next page loads when the list is scrolled to its end rather than by a pull-up
        // gesture; pull-down still refreshes through the listener.
        recyclerView.setScrollLoadEnabled(true);
        recyclerView.setPullLoadEnabled(false);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setLastUpdatedLabel("");
        RecyclerViewWithHeaderFooter recyclerViewWith = recyclerView.getRefreshableView();

        int colorPrimary = ActivityUtils.getThemeColor(currentActivity);
        // The sum row and the table header go into one vertical container, which is then added as
        // a single list header, so both scroll above the rows.
        LinearLayout slideParent = new LinearLayout(currentActivity);
        slideParent.setOrientation(LinearLayout.VERTICAL);

        View inviteSumLayout = LayoutInflater.from(currentActivity).
                inflate(R.layout.invite_sum_layout, null);
        slideParent.addView(inviteSumLayout);
        sumText = inviteSumLayout.findViewById(R.id.invite_text_sum);
        sumText.setTextColor(colorPrimary);

        int round = getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);

        View inviteRecordTableHeader = LayoutInflater.from(currentActivity).inflate(R.layout.invite_record_table_header, null);

        View bg = inviteRecordTableHeader.findViewById(R.id.invite_table_item_bg);
        bg.setBackground(
                ShapeUtils.createRectangleGradientDrawable(new float[]{round, round, round, round, 0, 0, 0, 0}, colorPrimary));

        slideParent.addView(inviteRecordTableHeader);

        recyclerViewWith.addHeaderView(slideParent);
        adapter = new InviteCodeAdapter(currentActivity);
        recyclerViewWith.setAdapter(adapter);

        // These defaults serve state 2 when its list comes back empty; state 4 swaps in the login
        // image and texts, and state 3 keeps the defaults but shows the placeholder at once.
        int image = R.drawable.invite_no;
        int text = R.string.no_invite;
        int invite = R.string.gobackinvite;
        switch (loginState){
            case 4:
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                image = R.drawable.invite_not_login;
                text = R.string.no_invite_login;
                invite = R.string.gobacklogin;
                break;
            case 3:
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                break;
        }

        TextView textView = (TextView) findView(R.id.invite_text);
        textView.setText(text);

        TextView inviteText = (TextView) findView(R.id.invite_login);
        inviteText.setText(invite);
        inviteText.setOnClickListener(this);

        findView(R.id.invite_image).setBackgroundResource(image);
    }

    @Override
    protected void afterViewInit() {

        // Only state 2 requests data; the other states stay on the placeholder that initView set
        // up.
        if(loginState == 2) {
            loadInviteList();
        }
    }

    private void loadInviteList(){

        CTMediaCloudRequest.getInstance().requestMyInviteList(AccountUtils.getMemberId(currentActivity),
                pageIndex, 15, InviteCodeEntity.class, new CmsSubscriber<InviteCodeEntity>(currentActivity) {
                    @Override
                    public void onSuccess(InviteCodeEntity inviteCodeEntity) {
                        showInviteList(inviteCodeEntity);
                    }

                    @Override
                    public void onFailure(String message) {
                        // On failure the placeholder replaces the list, and both refresh
                        // indicators are stopped so that neither keeps spinning.
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        recyclerView.onPullDownRefreshComplete();
                        recyclerView.onPullUpRefreshComplete();
                    }
                });
    }

    private void showInviteList(InviteCodeEntity inviteCodeEntity) {
        // Both refresh indicators are completed first, whichever gesture started the load.
        recyclerView.onPullDownRefreshComplete();
        recyclerView.onPullUpRefreshComplete();
        // A null reply or a total count of zero shows the placeholder instead of the list.
        if (inviteCodeEntity == null || inviteCodeEntity.getCount() == 0) {
            //无内容
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            // The count is the server's total across all pages, not the size of this page.
            sumText.setText(inviteCodeEntity.getCount() + "");
            // Page 1 replaces the rows, so a pull-down refresh does not stack duplicates; later
            // pages are appended.
            if(pageIndex == 1) {
                adapter.setList(inviteCodeEntity.getList());
            } else {
                adapter.appendList(inviteCodeEntity.getList());
            }
            // With a total of 40: page 1 gives 40 > 15, so pageIndex becomes 2; page 2 gives 40 >
            // 30, so it becomes 3; page 3 gives 40 > 45 false, so loading stops.
            if(inviteCodeEntity.getCount() > pageIndex * 15){
                pageIndex++;
                recyclerView.setHasMoreData(true);
            } else {
                recyclerView.setHasMoreData(false);
            }
        }
    }

    public void setCodeCallback(InviteCodeCallback codeCallback) {
        this.codeCallback = codeCallback;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // Resetting to 1 makes showInviteList replace the rows rather than append them.
        pageIndex = 1;
        loadInviteList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // No reset here: the request uses the pageIndex advanced by the last successful load.
        loadInviteList();
    }
}
