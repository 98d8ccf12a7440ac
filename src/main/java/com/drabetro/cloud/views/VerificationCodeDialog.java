/*
 * Shows a non-cancelable dialog for a picture captcha tied to one phone number. The constructor
 * builds the view and at once asks the server whether a captcha is needed. A step of 1 with image
 * data decodes the image and shows the dialog, any other step reports that no captcha is required,
 * and a failed request reports failure. When the input reaches exactly four characters the code is
 * sent for confirmation; success closes the dialog and passes the code to the listener, while
 * failure shows the error text. Listener calls are skipped while no listener is set, so a listener
 * set after a response has arrived misses it.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.entities.PictureVerificationCodeEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

public class VerificationCodeDialog extends Dialog {

    private OnVerificationListener listener;
    /**
     * Exact input length that triggers confirmation; shorter input hides the error, and longer
     * input shows it without sending a request.
     */
    private int codeLength = 4;
    public Context context;
    public TextView codeImage;
    public EditText codeInput;
    public TextView errorText;
    public TextView closeText;
    private String phone;

    public VerificationCodeDialog(Context context, int theme, String phone) {
        super(context, theme);
        this.context = context;
        this.phone = phone;
        initView();
    }

    private void initView() {
        View layout = LayoutInflater.from(context).inflate(R.layout.view_verification_code_dialog, null);
        codeImage = (TextView) layout.findViewById(R.id.verification_code_iv);
        codeInput = (EditText) layout.findViewById(R.id.verification_code_et);
        errorText = (TextView) layout.findViewById(R.id.verification_code_error);
        closeText = (TextView) layout.findViewById(R.id.verification_code_tv_close);
        // Back presses and outside touches cannot close the dialog; only the close text or a
        // confirmed code dismisses it.
        setCancelable(false);
        setContentView(layout);
        initListeners();
    }

    private void initListeners() {
        BgTool.setTextBgIcon(context, closeText, R.string.txicon_top_close, com.drabetro.maoming.R.color.color_999999);
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VerificationCodeDialog.this.isShowing()) {
                    VerificationCodeDialog.this.dismiss();
                }
            }
        });
        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing "ab12" sends one confirmation request; typing a fifth character
                // shows the error, and deleting back to four characters sends another request.
                if (s.length() < codeLength) {
                    errorText.setVisibility(View.INVISIBLE);
                } else if (s.length() == codeLength) {
                    CTMediaCloudRequest.getInstance().confirmPictureVerificationCode(phone, s.toString(), new CmsSubscriber(context) {
                        @Override
                        public void onSuccess(Object model) {
                            VerificationCodeDialog.this.dismiss();
                            if (listener != null) {
                                listener.onCodeConfirmed(s.toString());
                            }
                        }

                        @Override
                        public void onFailure(String errStr) {
                            errorText.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    errorText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        loadCaptcha();
    }

    private void loadCaptcha() {
        // The loading text and cleared background mark the image as pending until the response
        // arrives.
        codeImage.setText(context.getString(R.string.load));
        codeImage.setBackgroundDrawable(null);
        CTMediaCloudRequest.getInstance().needCaptcha(phone, PictureVerificationCodeEntity.class, new CmsSubscriber<PictureVerificationCodeEntity>(context) {
            @Override
            public void onSuccess(PictureVerificationCodeEntity entity) {
                handleEntity(entity);
            }

            public void handleEntity(PictureVerificationCodeEntity entity) {
                // onCaptchaShown fires for step 1 even when no image data came back; in that case
                // the dialog is not shown.
                if (entity.getStep() == 1) {
                    if (listener != null) {
                        listener.onCaptchaShown();
                    }
                    if (!StringUtils.isEmpty(entity.getImgflow())) {
                        codeImage.setText("");
                        codeImage.setBackgroundDrawable(new BitmapDrawable(AppImageUtils.stringToBitmap(entity.getImgflow())));
                        // Also runs after a reload from tapping the image, when the dialog may
                        // already be showing.
                        VerificationCodeDialog.this.show();
                    }
                } else {
                    if (listener != null) {
                        listener.onCaptchaNotRequired();
                    }
                }
            }

            @Override
            public void onFailure(String errStr) {
                // The server's error text is shown as a toast before the listener is told.
                ToastUtils.show(context, errStr);
                if (listener != null) {
                    listener.onCaptchaFailed();
                }
            }
        });
    }

    public void setVerificationListener(OnVerificationListener listener) {
        this.listener = listener;
    }

    public interface OnVerificationListener {
        public void onCaptchaShown();

        public void onCaptchaNotRequired();

        public void onCaptchaFailed();

        public void onCodeConfirmed(String code);
    }
}
