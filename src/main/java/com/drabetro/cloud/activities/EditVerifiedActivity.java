/*
 * First step of real-name verification. It reads the stored account through AccountUtils and lets
 * the user enter a real name and an identity number. Each value is validated with StringUtils and
 * posted through addRealNameAndIdentityNum; on success UploadIDCardPhotoActivity opens. This
 * screen stays open behind the next step and closes only when an AccountEntity event reaches
 * afterVerified through EventBus. The title's right view opens a help page built from the
 * account's certificate HTML.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class EditVerifiedActivity extends BaseActivity{
    private AccountEntity account;
    private EditText nameEditText;
    private EditText identityNumberEditText;
    private Button nextStepButton;
    private TextView rightTitleView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_edit_verified_text;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Read from AccountUtils, not from the intent. It is used only for getCert_html when the
        // help page opens.
        account = AccountUtils.getAccountEntity(this);
        // Calls afterVerified once an AccountEntity event is posted
        EventBus.getDefault().register(this, "afterVerified", AccountEntity.class);
    }

    /**
     * Any posted AccountEntity closes this screen, whatever it holds; the parameter is not read.
     */
    public void afterVerified(AccountEntity accountEntity){
        finish();
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitleResId(R.string.Verified);
        rightTitleView = findView(R.id.title_right);
        rightTitleView.setOnClickListener(this);
        // The right title view becomes an icon-styled help entry, and onClick handles its taps
        // under title_right.
        BgTool.setTextColorAndIcon(this, rightTitleView, R.string.text_icon_common_problem,R.color.color_ffffff,true);
        nameEditText = findView(R.id.input_real_name);
        identityNumberEditText = findView(R.id.input_identity_number);
        nextStepButton = findView(R.id.next_step);
    }

    @Override
    protected void afterViewInit() {
        // The listeners are attached here, after initView has found every view the watcher and
        // onClick read.
        nameEditText.addTextChangedListener(textWatcher);
        identityNumberEditText.addTextChangedListener(textWatcher);
        nextStepButton.setOnClickListener(this);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A change in either field recomputes the state from both, so the order of typing does
            // not matter.
            String name = nameEditText.getText().toString().trim();
            String identityNum = identityNumberEditText.getText().toString().trim();
            if(StringUtils.isEmpty(name) || StringUtils.isEmpty(identityNum)){
                nextStepButton.setEnabled(false);
                // The button background must be a GradientDrawable. Its fill colour is changed in
                // place, using the disabled colour here and the enabled colour below.
                GradientDrawable myGrad = (GradientDrawable)nextStepButton.getBackground();
                myGrad.setColor(EditVerifiedActivity.this.getResources().getColor(R.color.color_bdbdbd));
            }else{
                nextStepButton.setEnabled(true);
                GradientDrawable myGrad = (GradientDrawable)nextStepButton.getBackground();
                myGrad.setColor(getResources().getColor(R.color.color_c80505));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.next_step:
                final String name = nameEditText.getText().toString().trim();
                String identityNum = identityNumberEditText.getText().toString().trim();
                // The name is checked before the identity number, so only the first failing rule
                // is reported.
                if(!StringUtils.isName(name)){
                    ToastUtils.show(activity,getResources().getString(R.string.input_correct_real_name));
                }else if(!StringUtils.isIdentityNumber(identityNum)){
                    ToastUtils.show(activity,getResources().getString(R.string.input_correct_identity_number));
                }else{
                    // The member id comes from AccountUtils, not from account, and the name and
                    // number are sent trimmed.
                    CTMediaCloudRequest.getInstance().addRealNameAndIdentityNum(AccountUtils.getMemberId(activity),name,identityNum,
                            new CmsSubscriber(activity) {
                                @Override
                                public void onSuccess(Object result) {
                                    // Starts the next step without finishing this screen; closing
                                    // is left to afterVerified.
                                    EditVerifiedActivity.this.startActivity(new Intent(EditVerifiedActivity.this.activity,UploadIDCardPhotoActivity.class));
                                }

                                @Override
                                public void onFailure(String errStr) {
                                    // On failure the form stays filled so the user can correct it
                                    // and submit again.
                                    ToastUtils.show(EditVerifiedActivity.this.activity,errStr);
                                }
                            });
                }
                break;
            case R.id.title_right:
                Intent intent = new Intent(this,LinkActivity.class);
                intent.putExtra("isShareVisi",false);
                // LinkActivity receives the account's certificate HTML, "isShareVisi" set to
                // false, and a localised title.
                intent.putExtra("html",account.getCert_html());
                intent.putExtra("title",getResources().getString(R.string.verified_common_problem));
                startActivity(intent);
                break;
        }
    }
}
