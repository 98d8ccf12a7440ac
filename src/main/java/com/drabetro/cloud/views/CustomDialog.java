/*
 * A Dialog subclass whose nested Builder collects button captions and listeners. create() inflates
 * one custom layout into a dialog with the Dialog style and wires the two buttons. A button whose
 * caption is null is removed from the layout. A button with a caption but no listener is shown
 * with no click handler set here. Clicking a wired button passes the dialog and the standard
 * button constant to the listener, and nothing here dismisses the dialog, so the listener must do
 * it.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.maoming.R;

/**
 * The theme argument is a style resource applied through the Dialog constructor.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each setter returns the Builder, so calls can be chained before create().
     */
    public static class Builder {
        private Context context;
        private String title;
        private String positiveText;
        private String negativeText;
        private String message;
        private View contentView;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(String pButtonText, DialogInterface.OnClickListener pListener) {
            this.positiveText = pButtonText;
            this.positiveListener = pListener;
            return this;
        }

        public Builder setNegativeButton(String pButtonText, DialogInterface.OnClickListener pListener) {
            this.negativeText = pButtonText;
            this.negativeListener = pListener;
            return this;
        }

        /**
         * Each call inflates a fresh layout and returns a new, unshown dialog; the caller must
         * call show().
         */
        public CustomDialog create() {
            // 获取LayoutInflater对象
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // 创建Dialog对象，主题样式
            final CustomDialog viewDialog = new CustomDialog(context, R.style.Dialog);

            // 获取自定义Dialog的布局
            View alertDialog = layoutInflater.inflate(R.layout.integarl_dialog, null);

            // 将自定义的Dialog的布局设置到Dialog当中
            viewDialog.addContentView(alertDialog, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) alertDialog.findViewById(com.drabetro.maoming.R.id.title)).setText(title);
            // With no caption the button is set to GONE and takes no space. With a caption but no
            // listener it stays visible and does nothing when tapped.
            if (positiveText != null) {
                ((Button) alertDialog.findViewById(R.id.positiveButton)).setText(positiveText);
                // The listener gets the dialog itself and BUTTON_POSITIVE, matching the
                // DialogInterface contract.
                if (positiveListener != null) {
                    ((Button) alertDialog.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    positiveListener.onClick(viewDialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                alertDialog.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }

            if (negativeText != null) {
                ((Button) alertDialog.findViewById(R.id.negativeButton)).setText(negativeText);
                // The negative button is wired the same way, passing BUTTON_NEGATIVE.
                if (negativeListener != null) {
                    ((Button) alertDialog.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeListener.onClick(viewDialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                alertDialog.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }

            // A text message wins over a custom view. The custom view is used only when message is
            // null, and it replaces whatever the layout's content container held. If both are
            // null, the layout's default content stays.
            if (message != null) {
                // 设置内容
                ((TextView) alertDialog.findViewById(R.id.message)).setText(message);
            } else if (contentView != null) {
                // 移除原有内容，添加自定义视图
                ((LinearLayout) alertDialog.findViewById(com.drabetro.maoming.R.id.content)).removeAllViews();
                ((LinearLayout) alertDialog.findViewById(com.drabetro.maoming.R.id.content)).addView(contentView,
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            viewDialog.setContentView(alertDialog);

            // The dialog is returned unshown.
            return viewDialog;
        }
    }
}
