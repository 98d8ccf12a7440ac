/*
 * Modal dialog with three radio groups, where each checked button's position becomes a rate from 1
 * to 3. send reads the groups and, until all three are chosen, only shows a toast; then it sends
 * one request with the rates and the reply id. The sending flag drops further taps while the
 * request runs and is cleared on either outcome. On success the dialog closes before the listener
 * is told; on failure it stays open and shows the error.
 */
package com.drabetro.cloud.consult.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.ToastUtils;

/**
 * The asker's rating of a department's reply: the worker's attitude (rate3), whether the issue
 * was solved (rate2) and the satisfaction with the result (rate1), each 1 (best) to 3. Sending
 * is possible once all three are chosen; the listener hears when the rating is stored.
 */
public class ConsultAssessDialog extends Dialog implements View.OnClickListener {

    public interface OnAssessedListener {
        void onAssessed(String replyId);
    }

    private final String replyId;
    private final OnAssessedListener listener;
    private RadioGroup attitudeGroup;
    private RadioGroup solvedGroup;
    private RadioGroup resultGroup;
    private TextView sendView;
    private boolean sending;

    public ConsultAssessDialog(Context context, String replyId, OnAssessedListener listener) {
        // Uses the app's dialog style rather than the default theme.
        super(context, R.style.dialog);
        this.replyId = replyId;
        this.listener = listener;
        setContentView(R.layout.dialog_consult_assess);
        attitudeGroup = (RadioGroup) findViewById(R.id.consult_assess_attitude);
        solvedGroup = (RadioGroup) findViewById(R.id.consult_assess_solved);
        resultGroup = (RadioGroup) findViewById(R.id.consult_assess_result);
        sendView = (TextView) findViewById(R.id.consult_assess_send);
        // The send and cancel views both report to this dialog's onClick, which tells them apart
        // by id.
        sendView.setOnClickListener(this);
        findViewById(R.id.consult_assess_cancel).setOnClickListener(this);
    }

    /** 1, 2 or 3 after the checked button's place in its group, 0 when none is checked. */
    private static int rateOf(RadioGroup group) {
        int checked = group.getCheckedRadioButtonId();
        // Example: the third child is checked, so indexOfChild gives 2 and the rate is 3. The
        // index counts every child of the group, so any other view placed before the buttons
        // shifts the rates.
        return checked == -1 ? 0 : group.indexOfChild(group.findViewById(checked)) + 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.consult_assess_cancel:
                dismiss();
                break;
            case R.id.consult_assess_send:
                send();
                break;
        }
    }

    private void send() {
        final int rate1 = rateOf(resultGroup);
        final int rate2 = rateOf(solvedGroup);
        final int rate3 = rateOf(attitudeGroup);
        // A zero means that group has nothing checked, so nothing is sent.
        if (rate1 == 0 || rate2 == 0 || rate3 == 0) {
            ToastUtils.show(getContext(), getContext().getString(R.string.consult_assess_choose_all));
            return;
        }
        // Tested after the completeness check, so while a request runs another tap with all groups
        // chosen returns silently.
        if (sending) {
            return;
        }
        sending = true;
        CTMediaCloudRequest.getInstance().requestAssetmentConsult(rate1, rate2, rate3, replyId,
                new CmsSubscriber<String>(getContext()) {
                    @Override
                    public void onSuccess(String result) {
                        sending = false;
                        ToastUtils.show(getContext(), getContext().getString(R.string.consult_assess_success));
                        // The dialog is dismissed before the listener runs; the listener in
                        // MyQuestionFragment reloads page 1.
                        dismiss();
                        if (listener != null) {
                            listener.onAssessed(replyId);
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        // The dialog stays open with the choices kept, so the user can send again.
                        sending = false;
                        ToastUtils.show(getContext(), errStr);
                    }
                });
    }
}
