/*
 * Shows a points-shop goods item and starts its exchange. The goods id and a statement text come
 * from the launching intent. loadDetail fetches the goods detail, fills the image, name, stock,
 * price, rules and note views, and stores the result in goodsDetail. Pressing confirm needs a
 * logged-in member: without one the login screen opens. With one, the server is asked whether the
 * item can be exchanged, and on success the address activity starts with the member id, goods id,
 * limit flag and statement. The stored detail request is cancelled on destroy.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.GoodsDetailEntityData;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.ResultEntity;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.ToastUtils;

public class IntegarlGoodDetailActivity extends BaseActivity {
    /**
     * Handle of the detail request only; onDestroy cancels it.
     */
    private OpenCmsClient request;
    private String goodsId;
    /**
     * Text passed as the "statement" extra; it is shown in detailView and forwarded to the address
     * screen.
     */
    private String statement;
    private TextView placeView;
    private TextView ruleView;
    private TextView detailView;
    private TextView confirmView;
    private TextView nameView;
    private TextView soldView;
    private TextView priceView;
    private TextView originPriceView;
    /**
     * Set by a successful detail load; exchangeGoods reads the goods id and limit flag from it, so
     * confirm relies on a completed load.
     */
    private GoodsDetailEntityData goodsDetail;
    private ImageView iconView;
    private LinearLayout mainLayout;
    private LoadingView loadingView;
    private View themeLine1;
    private View themeLine;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gooddetail_tv_confirm:
                exchangeGoods();
                break;
        }
    }

    /**
     * Without a login, this opens the login screen tagged GOODDETAIL and sends nothing. With a
     * login, it asks the server whether this member can exchange the item. The ResultEntity's
     * fields are not read, so any success goes on to the address screen, and a failure only toasts
     * the server's message.
     */
    private void exchangeGoods() {
        if (!AccountUtils.isLogin(this)) {
            ActivityUtils.startLoginActivity(activity, LoginType.GOODDETAIL);
        } else {
            CTMediaCloudRequest.getInstance().integarlGoodsCanExchange(AccountUtils.getMemberId(this), goodsDetail.getGoods_detail().getGoods_id(),
                    ResultEntity.class, new CmsSubscriber(activity) {

                        @Override
                        public void onSuccess(Object data) {
                            handleExchangeResult((ResultEntity) data);
                        }

                        public void handleExchangeResult(final ResultEntity result) {
                            openAddressActivity(AccountUtils.getMemberId(IntegarlGoodDetailActivity.this), goodsDetail.getGoods_detail().getGoods_id(), goodsDetail.getGoods_detail().getIslimit());
                        }

                        @Override
                        public void onFailure(String msg) {
                            ToastUtils.show(IntegarlGoodDetailActivity.this.activity, msg);
                        }
                    });
        }
    }

    /**
     * Sends the member id as "bind_id" together with the goods id, limit flag and statement; this
     * activity is not finished, so it stays beneath the address screen.
     */
    private void openAddressActivity(String bindId, String goodId, int islimit) {
        Intent intent = new Intent(this, GoodDetailAdressActivity.class);
        intent.putExtra("bind_id", bindId);
        intent.putExtra("good_id", goodId);
        intent.putExtra("islimit", islimit);
        intent.putExtra("statement", statement);
        startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.goodsdetails_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        goodsId = getIntent().getStringExtra("goods_id");
        statement = getIntent().getStringExtra("statement");
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) findView(R.id.loading_view);
        // Retry from the failed state shows the spinner and refetches with the same goods id.
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading();
                loadDetail();
            }
        });
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleResId(R.string.goods_detail_info);
        iconView = (ImageView) findView(com.drabetro.maoming.R.id.icon);
        nameView = (TextView) findView(R.id.tv_name);
        soldView = (TextView) findView(R.id.tv_num_onsold);
        priceView = (TextView) findView(R.id.tv_price);
        originPriceView = (TextView) findView(R.id.tv_price_origin);
        placeView = (TextView) findView(R.id.gooddetail_tv_place);
        ruleView = (TextView) findView(R.id.gooddetail_tv_rule);
        detailView = (TextView) findView(R.id.gooddetail_tv);
        confirmView = (TextView) findView(R.id.gooddetail_tv_confirm);
        // Rounded background with a 2dp radius in color_f6a623; afterViewInit later casts it to
        // GradientDrawable and recolors it.
        int cornerRadius = getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        int bgColor = getResources().getColor(R.color.color_f6a623);
        confirmView.setBackground(ShapeUtils.createRectangleGradientDrawable(cornerRadius, bgColor));
        themeLine1 = findView(R.id.line_theme1);
        themeLine = findView(R.id.line_theme);
        mainLayout = (LinearLayout) findView(R.id.main);



    }

    @Override
    protected void afterViewInit() {
        themeLine.setBackgroundColor(ActivityUtils.getThemeColor(this));
        themeLine1.setBackgroundColor(ActivityUtils.getThemeColor(this));
        // The cast depends on initView having set a GradientDrawable background; the fill then
        // changes to color_f5a623.
        GradientDrawable myGrad = (GradientDrawable) confirmView.getBackground();
        myGrad.setColor(getResources().getColor(R.color.color_f5a623));
        confirmView.setOnClickListener(this);
        loadDetail();
    }



    private void loadDetail() {
        request = CTMediaCloudRequest.getInstance().requestIntegarlGoodsDetail(goodsId,
                GoodsDetailEntityData.class, new CmsSubscriber(this) {
                    @Override
                    public void onSuccess(Object data) {
                        showDetail((GoodsDetailEntityData) data);

                    }

                    public void showDetail(final GoodsDetailEntityData entity) {
                        if (entity != null) {
                            // Stored before the inner null check, so goodsDetail can be non-null
                            // while its goods detail is null.
                            goodsDetail = entity;
                            if (entity.getGoods_detail() != null) {
                                AppImageUtils.setNewsItemImage(IntegarlGoodDetailActivity.this.activity, entity.getGoods_detail().getThumb_url(), iconView,
                                        ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
                                nameView.setText(entity.getGoods_detail().getName());
                                soldView.setText(IntegarlGoodDetailActivity.this.getString(R.string.inventory) + entity.getGoods_detail().getInventory());
                                // A limit flag of 1 shows the limited points price and 0 shows the
                                // regular points price; any other value leaves the price view's
                                // text unchanged.
                                if (entity.getGoods_detail().getIslimit() == 1) {
                                    priceView.setText(entity.getGoods_detail().getLimit_integral());
                                } else if (entity.getGoods_detail().getIslimit() == 0) {
                                    priceView.setText(entity.getGoods_detail().getIntegral());
                                }
                                // The market price gets a yuan-sign prefix, so 99 becomes ¥99.
                                originPriceView.setText("¥" + entity.getGoods_detail().getMarket_price());
                                ruleView.setText(entity.getGoods_detail().getRules());
                                placeView.setText(entity.getGoods_detail().getNote());
                                detailView.setText(statement);
                                // The main layout appears only after every field has been filled.
                                mainLayout.setVisibility(View.VISIBLE);
                                loadingView.hideLoading();
                            } else {
                                loadingView.showNoData();
                            }
                        } else {
                            loadingView.showNoData();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Shows a generic failure toast and the failed state with retry, then a
                        // second toast with the server's message.
                        showToastAndFail(R.string.dataisfail);
                        ToastUtils.show(IntegarlGoodDetailActivity.this.activity, msg);
                    }


                });

    }

    private void showToastAndFail(int showTxtID) {
        ToastUtils.show(activity, activity.getString(showTxtID));
        loadingView.showLoadFail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }

}
