/*
 * Shows the member's contributions under five tabs, each with a count. After the views are set up,
 * loadStatistics requests the counts for the member id from AccountUtils; on success addTabs
 * builds the tabs and selectInitialTab opens the one named by the "contributionID" intent extra,
 * while a failure shows a retry view whose onRetry repeats the request. switchTab keeps one
 * ContributionSwipeFragment per tab id, tagged with that id, and swaps them by hiding and showing.
 * contributionId follows the open tab and is passed to the edit screen, and the fragments report
 * count changes back through updateCount.
 */
package com.drabetro.cloud.contribute;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.statusbar.StatusBarUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.ContributeStatisticsEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;

public class MyContributionActivity extends BaseFragmentActivity implements ContributeTab.OnTabSelectListener, ContributionSwipeFragment.OnContributionChangeListener, LoadingView.OnRetryListener {


    private RelativeLayout headerLayout;
    private TextView backView;
    private TextView titleView;
    private TextView rightView;
    private ContributeTab tabView;
    private LoadingView loadingView;

    private FragmentManager fragmentManager;
    private BaseFragment currentFragment;

    /**
     * Is -1 when the extra is missing, which selectInitialTab treats as tab 0; after that,
     * switchTab overwrites it with the open tab's id.
     */
    private int contributionId = -1;//投稿页面展示时，要选中的TabId

    /**
     * Kept so that onDestroy can cancel the statistics request.
     */
    private OpenCmsClient requestClient;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_my_contribution;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        contributionId = getIntent().getIntExtra("contributionID", -1);
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void initView() {

        loadingView = (LoadingView) findView(R.id.loading_view);
        // The loading view stays up until the statistics request succeeds.
        loadingView.showLoading();
        loadingView.setFailedClickListener(this);


        headerLayout = (RelativeLayout) findView(R.id.contribute_header);
        backView = (TextView) findView(R.id.tv_back);
        titleView = (TextView) findView(R.id.tv_title);
        rightView = (TextView) findView(R.id.tv_right);

        tabView = (ContributeTab) findView(R.id.contribute_tab);
    }

    @Override
    protected void afterViewInit() {
        headerLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backView.setOnClickListener(this);
        titleView.setText(getString(R.string.my_contribution));
        rightView.setText(getString(R.string.contribution_label));
        rightView.setOnClickListener(this);

        BgTool.setTextColorAndIcon(this, backView, R.string.text_icon_contribution_back, R.color.color_ffffff, true);

        tabView.setOnItemSelectListener(this);

        // When the template number is 5, the header turns white, its texts turn dark, and the
        // status bar is adjusted to match.
        if (TemplateManager.getTemplates(this) == 5) {
            StatusBarUtils.setStatusBarColor(this, -1, true);
            headerLayout.setBackgroundColor(Color.WHITE);
            int color = getResources().getColor(R.color.color_333333);
            backView.setTextColor(color);
            titleView.setTextColor(color);
            rightView.setTextColor(color);
        }

        // Tabs and fragments only appear once this request returns, so the screen shows no list
        // before then.
        loadStatistics();

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_back:
                finishActi(this, 1);
                break;
            case R.id.tv_right:
                Intent intent = new Intent(this, ContributeEditActivity.class);
                Bundle bundle = new Bundle();
                // Passes the id of the tab last opened through switchTab.
                bundle.putInt("contributionID", contributionId);
                intent.putExtras(bundle);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
        }
    }

    @Override
    public void onTabSelected(LinearLayout view, int position, ContributeTabObject object) {
        switchTab(object);
    }


    private void switchTab(ContributeTabObject object) {
        int itemId = object.getTabId();
        contributionId = itemId;
        // Fragments are found by their tab id as a string tag, for example tab 2 under "2".
        ContributionSwipeFragment fragment = (ContributionSwipeFragment) fragmentManager.findFragmentByTag(itemId + "");
        Bundle args = null;
        // A new fragment gets the listener and its id in the arguments; a fragment that already
        // exists is refreshed instead, and args stays null for it.
        if (fragment == null) {
            fragment = new ContributionSwipeFragment();
            fragment.setOnContributionChangeListener(this);
            args = new Bundle();
            args.putInt("contributionID", itemId);
        } else {
            fragment.refresh();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Arguments are set only on a fragment that has not been added yet, so a fragment that
        // already exists keeps its own.
        if (!fragment.isAdded()) {
            fragment.setArguments(args);
            transaction.add(R.id.contribute_container, fragment, itemId + "");
        }
        // On the first switch there is no fragment to hide.
        if (currentFragment == null) {
            transaction.show(fragment);
        } else {
            transaction.hide(currentFragment).show(fragment);
        }
        // commitAllowingStateLoss lets this run from the network callback even after the activity
        // state is saved; the transaction may then be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    private void loadStatistics() {
        requestClient = CTMediaCloudRequest.getInstance().requestContributionStatistics(AccountUtils.getMemberId(this), ContributeStatisticsEntity.class,
                new CmsSubscriber<ContributeStatisticsEntity>(this) {
                    @Override
                    public void onSuccess(ContributeStatisticsEntity statisticsEntity) {
                        // A null result leaves the loading view showing, and no tabs are built.
                        if (statisticsEntity != null) {
                            addTabs(statisticsEntity.getData());
                            loadingView.hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        loadingView.showLoadFail();
                    }
                });
    }


    private void addTabs(ContributeStatisticsEntity.ContributeCountEntity countEntity) {
        tabView.setOnItemSelectListener(this);
        // Tab ids 1 to 4 take the counts getItem_2, getItem_3, getItem_1 and getItem_0 in that
        // order, so a tab's id is not the suffix of the count it shows.
        tabView.addTab(new ContributeTabObject(0, R.string.text_icon_contribution_all, R.string.text_icon_contribution_all_select, getString(R.string.all_contribution), countEntity.getTotal()));
        tabView.addTab(new ContributeTabObject(1, R.string.text_icon_contribution_sended, R.string.text_icon_contribution_sended_select, getString(R.string.contribution_sended), countEntity.getItem_2()));
        tabView.addTab(new ContributeTabObject(2, R.string.text_icon_contribution_return, R.string.text_icon_contribution_return_select, getString(R.string.contribution_return), countEntity.getItem_3()));
        tabView.addTab(new ContributeTabObject(3, R.string.text_icon_contribution_audit, R.string.text_icon_contribution_audit_select, getString(R.string.contribution_audit), countEntity.getItem_1()));
        tabView.addTab(new ContributeTabObject(4, R.string.text_icon_contribution_draft, R.string.text_icon_contribution_draft_select, getString(R.string.contribution_draft), countEntity.getItem_0()));

        selectInitialTab(countEntity);

    }

    private void selectInitialTab(ContributeStatisticsEntity.ContributeCountEntity countEntity) {

        // selectTab marks the tab in the strip, and switchTab shows its fragment, using tab
        // objects built the same way as in addTabs.
        tabView.selectTab(contributionId);
        switch (contributionId) {
            case 0:
                switchTab(new ContributeTabObject(0, R.string.text_icon_contribution_all, R.string.text_icon_contribution_all_select, getString(R.string.all_contribution), countEntity.getTotal()));
                break;
            case 1:
                switchTab(new ContributeTabObject(1, R.string.text_icon_contribution_sended, R.string.text_icon_contribution_sended_select, getString(R.string.contribution_sended), countEntity.getItem_2()));
                break;
            case 2:
                switchTab(new ContributeTabObject(2, R.string.text_icon_contribution_return, R.string.text_icon_contribution_return_select, getString(R.string.contribution_return), countEntity.getItem_3()));
                break;
            case 3:
                switchTab(new ContributeTabObject(3, R.string.text_icon_contribution_audit, R.string.text_icon_contribution_audit_select, getString(R.string.contribution_audit), countEntity.getItem_1()));
                break;
            case 4:
                switchTab(new ContributeTabObject(4, R.string.text_icon_contribution_draft, R.string.text_icon_contribution_draft_select, getString(R.string.contribution_draft), countEntity.getItem_0()));
                break;
            // Any other id, including the -1 default, opens the content of tab 0.
            default:
                switchTab(new ContributeTabObject(0, R.string.text_icon_contribution_all, R.string.text_icon_contribution_all_select, getString(R.string.all_contribution), countEntity.getTotal()));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the statistics request so its callback does not run after the activity is gone.
        cancelApiRequest(requestClient);
    }

    @Override
    public void updateCount(boolean isRemove, String contributionCountExtra, int statusPosition) {
        // Passes the fragment's change to the tab strip unchanged, so the shown count follows
        // removals.
        tabView.updateTabCount(isRemove, statusPosition, contributionCountExtra);

    }


    @Override
    public void onRetry() {
        // Shows the loading state again before repeating the same request as the first load.
        loadingView.showLoading();
        loadStatistics();
    }
}
