/*
 * Collects a recipient's name, phone and address for redeeming a points item, then submits the
 * exchange request. Intent extras read in initData supply the bind id, item id, limit flag and
 * statement, while initView binds the views and afterViewInit attaches the click listeners.
 * Confirm validates the three inputs and asks again in a dialog; accepting it shows a progress
 * dialog and sends the request. Success closes this screen and opens the exchange list, and any
 * failure leaves the form open with a toast. The pending request is stored so onDestroy can cancel
 * it.
 */
package com.drabetro.cloud.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.CustomDialog;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

public class GoodDetailAdressActivity extends BaseActivity {
    private TextView cancelView;
    private TextView confirmView;
    private String bindId;
    private String goodId;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private String linkman;//收货人姓名
    private String phone;//联系电话
    private String address;//收货地址详细
    /**
     * Read from the "islimit" extra, 0 when the extra is absent, and passed unchanged to the
     * exchange request.
     */
    private int isLimit;
    /**
     * Forwarded as the "statement" extra to the exchange list opened after a successful exchange.
     */
    private String statement;//兑换声明
    /**
     * Created only by the dialog's confirm button and dismissed in each outcome of the request
     * callback.
     */
    private ProgressDialog progressDialog;
    /**
     * Stays null until the confirm dialog is accepted, and is passed to cancelApiRequest in
     * onDestroy.
     */
    private OpenCmsClient request;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finishActi(this,1);
                break;
            case R.id.confirm:
                // Values are trimmed, so input of only spaces counts as empty. The checks below
                // run in order and only the first failing one is reported.
                linkman = nameEdit.getText().toString().trim();
                phone = phoneEdit.getText().toString().trim();
                address = addressEdit.getText().toString().trim();
                if (linkman == null || StringUtils.isEmpty(linkman)) {
                    ToastUtils.show(this, getResources().getString(R.string.linkman_cannot_null));
                } else if (phone == null || StringUtils.isEmpty(phone) || phone.length() != 11) {
                    ToastUtils.show(this, getResources().getString(R.string.contact_number_error));
                } else if (address == null || StringUtils.isEmpty(address)) {
                    ToastUtils.show(this, getResources().getString(R.string.address_cannot_null));
                } else {
                    // Only input that passes all three checks reaches the dialog, and
                    // requestExchange reads the values from the fields stored above.
                    showConfirmDialog();
                }
                break;
        }
    }

    private void showConfirmDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setPositiveButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The progress dialog is shown before the request starts, so the success,
                        // refusal and failure paths below each dismiss it.
                        progressDialog = ProgressDialog.show(GoodDetailAdressActivity.this, getResources().getString(R.string.tip),
                                getResources().getString(R.string.exchanging_tips));
                        requestExchange();
                    }
                });
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    protected void requestExchange() {
         // The response is parsed as a plain BaseResultEntity, and only its state flag and error
         // text are used.
         request = CTMediaCloudRequest.getInstance().requestGetIntegarlGood(bindId, goodId, linkman, phone, address, isLimit, BaseResultEntity.class, new CmsSubscriber(this) {

             @Override
             public void onSuccess(Object data) {
                 handleResult((BaseResultEntity) data);
             }

             public void handleResult(BaseResultEntity entity) {
                 // A false state means the server refused the exchange; its error text is shown
                 // and the form stays open for another try.
                 if (entity.isState()) {
                     progressDialog.dismiss();
                     ToastUtils.show(activity, getResources().getString(R.string.exchange_success));
                     // finish() does not stop this method, so the exchange list is still started
                     // afterwards and takes this screen's place.
                     finish();
                     jumpToMyExchange(bindId);
                 } else {
                     progressDialog.dismiss();
                     ToastUtils.show(activity, entity.getError());
                 }
             }

             @Override
             public void onFailure(String error) {
                 progressDialog.dismiss();
                 ToastUtils.show(activity, error);
             }
         });
    }

    private void jumpToMyExchange(String bindId) {
        Intent intent = new Intent(this, MyExchangeActivity.class);
        // Passes on the same bind id and statement this screen received in initData.
        intent.putExtra("bind_id", bindId);
        intent.putExtra("statement", statement);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_adress_good_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        bindId = getIntent().getStringExtra("bind_id");
        goodId = getIntent().getStringExtra("good_id");
        isLimit = getIntent().getIntExtra("islimit", 0);
        statement = getIntent().getStringExtra("statement");
    }

    @Override
    protected void initView() {

        ((TitleView)findView(R.id.title_view)).setTitleResId(R.string.take_delivery_info);
        cancelView = (TextView) findView(R.id.cancel);
        confirmView = (TextView) findView(R.id.confirm);
        nameEdit = (EditText) findView(R.id.et_name);
        phoneEdit = (EditText) findView(R.id.et_phone);
        addressEdit = (EditText) findView(R.id.et_address);
    }

    @Override
    protected void afterViewInit() {
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands over the stored request, which is still null if the confirm dialog was never
        // accepted.
        cancelApiRequest(request);
    }
}
