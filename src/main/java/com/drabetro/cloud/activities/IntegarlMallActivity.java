/*
 * Fetches the whole mall page in one CMS request and spreads it over a list header (points,
 * sign-in, banner, limited-time goods) and a module list adapter. loadMall leads to showMall,
 * which keeps the fetched MallEntity as mall. The banner and goods clicks index into that object,
 * and it supplies the statement passed to other screens. Sign-in and the rules are separate
 * requests answered in place. Login results arrive as EventBus events in afterLogin, which reloads
 * the mall, and both pagers wrap around at their copied end pages through LoopPageListener.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.ImgAdapter;
import com.drabetro.cloud.adapters.IntegralModuleAdapter;
import com.drabetro.cloud.adapters.IntegralRuleAdapter;
import com.drabetro.cloud.adapters.SeckillGoodsAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.GoodsEntity;
import com.drabetro.cloud.entities.IntegarlViewPagerItem;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.ModuleLoopEntity;
import com.drabetro.cloud.entities.RuleEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The integral mall (app/mall "index"): the member's points with a daily sign-in and the rules of
 * earning points, a banner of adverts (IntegarlAdvDetailItemActivity), the limited-time goods and
 * the goods by module (IntegarlGoodDetailActivity, with the mall's statement). The title's right
 * button opens the member's exchange records. Sign-in and the records need a login; the mall is
 * loaded again after one.
 */
public class IntegarlMallActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A banner picture with the advert it opens.
     */
    public static class Flash extends IntegarlViewPagerItem {
        /**
         * Id handed to the advert screen as the "flash_id" extra.
         */
        private String flash_id;

        public String getFlash_id() {
            return flash_id;
        }

        public void setFlash_id(String flash_id) {
            this.flash_id = flash_id;
        }
    }

    /**
     * The mall page as the CMS sends it.
     */
    public static class MallEntity {
        /**
         * Banner entries; null or empty hides the banner.
         */
        private List<Flash> flash;
        /**
         * Limited-time goods; null or empty hides the whole limited-time section.
         */
        private List<GoodsEntity> limit;
        /**
         * Goods modules given to the module list.
         */
        private List<ModuleLoopEntity> module;
        /**
         * Passed to the module adapter and, as the "statement" extra, to the goods detail and
         * exchange record screens.
         */
        private String statement;
        /**
         * Member's points as text; null or empty is shown as 0.
         */
        private String credits;
        /**
         * True disables the sign button and shows the signed text.
         */
        private boolean signed;

        public List<Flash> getFlash() {
            return flash;
        }

        public void setFlash(List<Flash> flash) {
            this.flash = flash;
        }

        public List<GoodsEntity> getLimit() {
            return limit;
        }

        public void setLimit(List<GoodsEntity> limit) {
            this.limit = limit;
        }

        public List<ModuleLoopEntity> getModule() {
            return module;
        }

        public void setModule(List<ModuleLoopEntity> module) {
            this.module = module;
        }

        public String getStatement() {
            return statement;
        }

        public void setStatement(String statement) {
            this.statement = statement;
        }

        public String getCredits() {
            return credits;
        }

        public void setCredits(String credits) {
            this.credits = credits;
        }

        public boolean isSigned() {
            return signed;
        }

        public void setSigned(boolean signed) {
            this.signed = signed;
        }
    }

    /**
     * The answer to a sign-in: the points it earned and the member's points now.
     */
    public static class SignEntity {
        /**
         * Points this sign-in earned, put into the success toast.
         */
        private int integral;
        /**
         * Points after signing, shown in place of the mall's value.
         */
        private String credits;

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }

        public String getCredits() {
            return credits;
        }

        public void setCredits(String credits) {
            this.credits = credits;
        }
    }

    /**
     * The ways of earning points.
     */
    public static class RulesEntity {
        /**
         * Rules listed in the rules dialog; null means no dialog is shown.
         */
        private List<RuleEntity> list;

        public List<RuleEntity> getList() {
            return list;
        }

        public void setList(List<RuleEntity> list) {
            this.list = list;
        }
    }

    private LoadingView loadingView;
    private View headerView;
    private TextView creditsView;
    private TextView signView;
    private ViewPager bannerPager;
    private ImgAdapter bannerAdapter;
    private View seckillLayout;
    private ViewPager seckillPager;
    private SeckillGoodsAdapter seckillAdapter;
    private IntegralModuleAdapter moduleAdapter;
    /**
     * Last fetched mall page, null until the first success, which is why the statement lookups
     * check it.
     */
    private MallEntity mall;
    /**
     * Handle of the running mall request, cancelled before a new load and on destroy.
     */
    private OpenCmsClient requestHandle;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_integarl_mall;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // afterLogin receives every LoginAccountEntity posted while the screen lives; onDestroy
        // removes it.
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitleResId(R.string.integarl_mall_title);
        TextView recordView = (TextView) findView(R.id.title_right);
        recordView.setVisibility(View.VISIBLE);
        recordView.setText(R.string.my_exchange_title);
        recordView.setOnClickListener(this);

        ListView listView = (ListView) findView(R.id.integarl_module_list);
        // Inflated with the list as parent for its layout params but not attached; addHeaderView
        // adds it below.
        headerView = LayoutInflater.from(this).inflate(R.layout.integarl_mall_header, listView, false);
        creditsView = (TextView) headerView.findViewById(R.id.integarl_credits);
        signView = (TextView) headerView.findViewById(R.id.integarl_sign);
        signView.setOnClickListener(this);
        headerView.findViewById(R.id.integarl_rules).setOnClickListener(this);
        bannerPager = (ViewPager) headerView.findViewById(R.id.integarl_banner);
        bannerAdapter = new ImgAdapter(this);
        bannerAdapter.setOnImageClickListener(new ImgAdapter.PageClickListener() {
            @Override
            public void onPageClick(int position) {
                Intent intent = new Intent(IntegarlMallActivity.this, IntegarlAdvDetailItemActivity.class);
                // The adapter's click position is used directly as the index into the mall's flash
                // list.
                intent.putExtra("flash_id", mall.getFlash().get(position).getFlash_id());
                startActivity(intent);
                AnimationUtil.setActivityAnimation(IntegarlMallActivity.this, 0);
            }
        });
        bannerPager.setAdapter(bannerAdapter);
        // The looping listener reads the adapter count on each scroll, so it keeps working when a
        // reload changes the number of pages.
        bannerPager.addOnPageChangeListener(new LoopPageListener(bannerPager));
        seckillLayout = headerView.findViewById(R.id.integarl_seckill_layout);
        seckillPager = (ViewPager) headerView.findViewById(R.id.integarl_seckill);
        seckillAdapter = new SeckillGoodsAdapter(this);
        seckillAdapter.setOnItemClickListener(new SeckillGoodsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // As with the banner, the click position indexes the mall's limit list.
                openGoods(mall.getLimit().get(position).getGoods_id());
            }
        });
        seckillPager.setAdapter(seckillAdapter);
        seckillPager.addOnPageChangeListener(new LoopPageListener(seckillPager));
        // The header is added before setAdapter, which older Android versions require for ListView
        // headers.
        listView.addHeaderView(headerView);
        moduleAdapter = new IntegralModuleAdapter();
        // Starts with no modules until the first load fills them.
        moduleAdapter.setItems(this, null);
        listView.setAdapter(moduleAdapter);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadMall();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        loadMall();
    }

    private void loadMall() {
        // A running load turns a second call into a no-op, e.g. a retry tap during loading.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.showLoading();
        // Any earlier request is cancelled, so only the latest answer reaches showMall.
        cancelApiRequest(requestHandle);
        // The member id lets the answer carry this member's points and sign state.
        requestHandle = CTMediaCloudRequest.getInstance().requestIntegarlMall(AccountUtils.getMemberId(this), MallEntity.class,
                new CmsSubscriber<MallEntity>(this) {
                    @Override
                    public void onSuccess(MallEntity entity) {
                        if (entity == null) {
                            loadingView.showNoData();
                            return;
                        }
                        loadingView.hideLoading();
                        showMall(entity);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        loadingView.showLoadFail();
                    }
                });
    }

    private void showMall(MallEntity entity) {
        mall = entity;
        showCredits(entity.getCredits(), entity.isSigned());
        // Old pages are cleared first, so a reload after login does not append a second set of
        // banners.
        bannerAdapter.clearViews();
        if (entity.getFlash() != null && !entity.getFlash().isEmpty()) {
            bannerPager.setVisibility(View.VISIBLE);
            // Generics are invariant, so the Flash list is passed as a list of its supertype
            // through widen.
            bannerAdapter.addImages(IntegarlMallActivity.<IntegarlViewPagerItem>widen(entity.getFlash()));
            bannerAdapter.notifyDataSetChanged();
            // Index 1 is the first real picture, since the looping adapter repeats the last one at
            // 0; false skips the scroll animation.
            bannerPager.setCurrentItem(1, false);
        } else {
            bannerAdapter.notifyDataSetChanged();
            bannerPager.setVisibility(View.GONE);
        }
        seckillAdapter.clearViews();
        if (entity.getLimit() != null && !entity.getLimit().isEmpty()) {
            seckillLayout.setVisibility(View.VISIBLE);
            seckillAdapter.loadItems(entity.getLimit());
            seckillAdapter.notifyDataSetChanged();
            // Starts at index 1 for the same looping layout as the banner.
            seckillPager.setCurrentItem(1, false);
        } else {
            seckillAdapter.notifyDataSetChanged();
            seckillLayout.setVisibility(View.GONE);
        }
        moduleAdapter.setStatement(entity.getStatement());
        moduleAdapter.setItems(this, entity.getModule());
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> widen(List<? extends T> list) {
        return (List<T>) list;
    }

    private void showCredits(String credits, boolean signed) {
        // E.g. credits "120" shows the integral label followed by " 120"; null or empty shows 0.
        creditsView.setText(getString(R.string.integral) + " " + (TextUtils.isEmpty(credits) ? "0" : credits));
        signView.setText(signed ? R.string.integarl_signed : R.string.integarl_sign);
        // A signed member can't tap sign again.
        signView.setEnabled(!signed);
    }

    private void openGoods(String goodsId) {
        Intent intent = new Intent(this, IntegarlGoodDetailActivity.class);
        intent.putExtra("goods_id", goodsId);
        // The statement is null until the mall has loaded.
        intent.putExtra("statement", mall == null ? null : mall.getStatement());
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                // The MYEXCHANGE login type tells afterLogin to open the records once the login
                // succeeds.
                if (!AccountUtils.isLogin(this)) {
                    ActivityUtils.startLoginActivity(this, LoginType.MYEXCHANGE);
                } else {
                    openExchangeRecords();
                }
                break;
            case R.id.integarl_sign:
                if (!AccountUtils.isLogin(this)) {
                    // With plain LOGIN, afterLogin only reloads the mall, and the member taps sign
                    // again.
                    ActivityUtils.startLoginActivity(this, LoginType.LOGIN);
                } else {
                    sign();
                }
                break;
            case R.id.integarl_rules:
                showRules();
                break;
            default:
                break;
        }
    }

    private void openExchangeRecords() {
        Intent intent = new Intent(this, MyExchangeActivity.class);
        // The member id is sent as "bind_id".
        intent.putExtra("bind_id", AccountUtils.getMemberId(this));
        intent.putExtra("statement", mall == null ? null : mall.getStatement());
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    private void sign() {
        // Disabled before the request so a second tap can't send a second sign-in; only a failure
        // enables it again.
        signView.setEnabled(false);
        CTMediaCloudRequest.getInstance().requestIntegarlMallSign(AccountUtils.getMemberId(this), SignEntity.class,
                new CmsSubscriber<SignEntity>(this) {
                    @Override
                    public void onSuccess(SignEntity entity) {
                        if (entity != null) {
                            // Marks the member as signed and shows the new points; the toast fills
                            // the earned points into its format, e.g. 5.
                            showCredits(entity.getCredits(), true);
                            ToastUtils.show(IntegarlMallActivity.this, String.format(getString(R.string.integarl_sign_success), entity.getIntegral()));
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        signView.setEnabled(true);
                        ToastUtils.show(IntegarlMallActivity.this, errStr);
                    }
                });
    }

    private void showRules() {
        CTMediaCloudRequest.getInstance().requestIntegarlRules(AccountUtils.getMemberId(this), RulesEntity.class,
                new CmsSubscriber<RulesEntity>(this) {
                    @Override
                    public void onSuccess(RulesEntity entity) {
                        // isFinishing is checked because the answer can arrive while the screen is
                        // closing, when a dialog can no longer be shown on it.
                        if (entity == null || entity.getList() == null || isFinishing()) {
                            return;
                        }
                        // A new dialog is built for every answer, so each tap on the rules opens
                        // its own.
                        final Dialog dialog = new Dialog(IntegarlMallActivity.this, R.style.dialog);
                        View view = LayoutInflater.from(IntegarlMallActivity.this).inflate(R.layout.integarl_rules_dialog, null);
                        ListView rulesList = (ListView) view.findViewById(R.id.integarl_rules_list);
                        IntegralRuleAdapter adapter = new IntegralRuleAdapter();
                        adapter.setItems(IntegarlMallActivity.this, entity.getList());
                        rulesList.setAdapter(adapter);
                        view.findViewById(R.id.integarl_rules_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setContentView(view);
                        dialog.show();
                    }

                    @Override
                    public void onFailure(String errStr) {
                        ToastUtils.show(IntegarlMallActivity.this, errStr);
                    }
                });
    }

    /** The answer of a login this screen asked for: the mall shows the member's own points. */
    public void afterLogin(LoginAccountEntity entity) {
        // Failed logins are ignored; any success reloads the mall so the points and sign state are
        // the member's.
        if (entity.isSuccess) {
            // Only a login started from the records button goes on to the records.
            if (entity.loginType == LoginType.MYEXCHANGE) {
                openExchangeRecords();
            }
            loadMall();
        }
    }

    /**
     * Endless paging over the adapters that repeat the last page in front and the first page at
     * the end: landing on a copy moves to the page it copies.
     */
    private static class LoopPageListener extends ViewPager.SimpleOnPageChangeListener {
        private final ViewPager pager;
        private int position;

        LoopPageListener(ViewPager pager) {
            this.pager = pager;
        }

        @Override
        public void onPageSelected(int position) {
            // Remembered so the jump can wait until the scroll stops.
            this.position = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            // Jumps only when idle, so a copy is swapped after the swipe settles; with fewer than
            // three pages there is nothing to wrap.
            if (state != ViewPager.SCROLL_STATE_IDLE || count < 3) {
                return;
            }
            // E.g. count 5 (real pages 1 to 3, copies at 0 and 4): landing on 0 moves to 3, the
            // real last page, and landing on 4 moves to 1, the real first page, both without
            // animation.
            if (position == 0) {
                pager.setCurrentItem(count - 2, false);
            } else if (position == count - 1) {
                pager.setCurrentItem(1, false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters afterLogin and cancels a pending mall load, so neither reaches a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
        cancelApiRequest(requestHandle);
    }
}
