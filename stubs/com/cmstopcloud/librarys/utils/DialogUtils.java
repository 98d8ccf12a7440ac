// Replacement for the vendor utility library (not served here), written from its callers:
// the app's confirmation, progress and two-option dialogs, built in code (title, message and one
// or two buttons; a null button text means the platform's OK / Cancel).
package com.cmstopcloud.librarys.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DialogUtils {

    public interface OnAlertDialogListener {
        void onPositiveClick(Dialog dialog, View view);

        void onNegativeClick(Dialog dialog, View view);
    }

    public interface OnAlertDialogOptionListener {
        /** position is 0 for the first option and 1 for the second. */
        void onClickOption(int position);
    }

    private final Context context;

    private DialogUtils(Context context) {
        this.context = context;
    }

    /** Dialogs are built for the given (activity) context. */
    public static DialogUtils getInstance(Context context) {
        return new DialogUtils(context);
    }

    /** A not cancelable-by-touch spinner with an optional message; the caller shows and dismisses it. */
    public Dialog createProgressDialog(String message) {
        Dialog dialog = newDialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(context, 20);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(message)) {
            TextView text = text(context, message, 15, false);
            text.setPadding(padding, 0, 0, 0);
            layout.addView(text);
        }
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** A dialog with a title (optional), a message and two buttons; the listener dismisses it. */
    public Dialog createAlertDialog(String title, String message, String positive, String negative, OnAlertDialogListener listener) {
        return buildAlert(context, title, message, positive, negative, true, false, listener);
    }

    /** The same with the positive button only. */
    public Dialog createAlertDialogSingleButton(String title, String message, String positive, OnAlertDialogListener listener) {
        return buildAlert(context, title, message, positive, null, false, false, listener);
    }

    /** A message with two buttons that close the dialog themselves before the listener is told. */
    public Dialog createToVerifiedAlertDialog(String message, String positive, String negative, OnAlertDialogListener listener) {
        return buildAlert(context, null, message, positive, negative, true, true, listener);
    }

    /** Shows the two options (and a cancel row when cancelable) at the bottom of the screen. */
    public void showAlertDialogOption(String option0, String option1, boolean cancelable, final OnAlertDialogOptionListener listener) {
        final Dialog dialog = newDialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        String[] options = {option0, option1};
        for (int i = 0; i < options.length; i++) {
            final int position = i;
            TextView row = row(context, options[i]);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.onClickOption(position);
                }
            });
            layout.addView(row);
        }
        if (cancelable) {
            TextView cancel = row(context, context.getString(android.R.string.cancel));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            layout.addView(cancel);
        }
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /** Shows a message with a positive and a negative button given as string resources. */
    public static Dialog showFiveAlertDialog(Context context, int messageRes, int positiveRes, int negativeRes, OnAlertDialogListener listener) {
        Dialog dialog = buildAlert(context, null, context.getString(messageRes), context.getString(positiveRes),
                context.getString(negativeRes), true, false, listener);
        dialog.show();
        return dialog;
    }

    /** Shows the "not on Wi-Fi" question with a go-ahead and a stop button. */
    public static Dialog showIsWifi(Context context, String title, String message,
                                    DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, positive)
                .setNegativeButton(android.R.string.cancel, negative)
                .show();
    }

    private static Dialog buildAlert(Context context, String title, String message, String positive, String negative,
                                     boolean twoButtons, final boolean selfDismiss, final OnAlertDialogListener listener) {
        final Dialog dialog = newDialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        int padding = dp(context, 20);
        layout.setPadding(padding, padding, padding, dp(context, 8));
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = text(context, title, 18, true);
            titleView.setPadding(0, 0, 0, dp(context, 12));
            layout.addView(titleView);
        }
        if (!TextUtils.isEmpty(message)) {
            layout.addView(text(context, message, 16, false));
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, dp(context, 16), 0, 0);
        if (twoButtons) {
            TextView negativeView = button(context, negative != null ? negative : context.getString(android.R.string.cancel));
            negativeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selfDismiss) {
                        dialog.dismiss();
                    }
                    if (listener != null) {
                        listener.onNegativeClick(dialog, v);
                    }
                }
            });
            buttons.addView(negativeView);
        }
        TextView positiveView = button(context, positive != null ? positive : context.getString(android.R.string.ok));
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selfDismiss) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onPositiveClick(dialog, v);
                }
            }
        });
        buttons.addView(positiveView);
        layout.addView(buttons);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private static Dialog newDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    private static TextView text(Context context, String text, int sp, boolean bold) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor("#333333"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return view;
    }

    private static TextView button(Context context, String text) {
        TextView view = text(context, text, 16, false);
        int padding = dp(context, 12);
        view.setPadding(padding, padding, padding, padding);
        view.setClickable(true);
        return view;
    }

    private static TextView row(Context context, String text) {
        TextView view = text(context, text, 16, false);
        view.setGravity(Gravity.CENTER);
        int padding = dp(context, 14);
        view.setPadding(padding, padding, padding, padding);
        view.setClickable(true);
        return view;
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
