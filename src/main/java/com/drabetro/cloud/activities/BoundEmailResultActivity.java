/*
 * Confirmation screen shown after an email bind request succeeds. It displays the message with the
 * bound address in a highlighted color, and its single button finishes the screen. finish is
 * overridden to set RESULT_OK first, so both the button and a default back press report success to
 * BoundEmailActivity, which waits on request 700.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.statusbar.ButtonStateHelper;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.maoming.R;

public class BoundEmailResultActivity extends BaseActivity {
    private String account;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_boundemail_result;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = getIntent().getStringExtra("account");
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitleResId(R.string.boundemail);
        TextView boundEmailText = (TextView) findViewById(R.id.bound_email_text);
        String text = getString(R.string.already_success) + "  " + account + "  " + getString(R.string.send_email);

        // This is the first occurrence of the account. It sits after the success text and two
        // spaces, unless that text happens to contain it.
        int startIndex = text.indexOf(account);

        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_efbdba));
        // The span runs from the start of the account to its end. For example, an account of 5
        // characters found at index 12 is colored from 12 to 17.
        builder.setSpan(yellowSpan, startIndex, startIndex + account.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        boundEmailText.setText(builder);

        TextView boundEmail = (TextView) findViewById(R.id.bound_email);
        ButtonStateHelper.setButtonEnabled(this, boundEmail, true);
        boundEmail.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bound_email:
                finishActi(this, 1);
                break;

            default:
                break;
        }
    }

    @Override
    public void finish() {
        // The result is set before super.finish so the caller receives it.
        setResult(RESULT_OK);
        super.finish();
    }
}
