/*
 * Wraps a plain Dialog holding a DatePicker with cancel and confirm buttons. setDate both loads a
 * date and shows the dialog. Confirm passes the dialog and the picker to the listener without
 * closing anything, so the listener must call hide() once it has read the date.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.drabetro.maoming.R;

public class DatePickerDialog {
    private Dialog dialog;
    private DatePicker datePicker;
    /**
     * The default listener does nothing, so confirm is harmless before setListener; the null check
     * only matters after setListener(null).
     */
    private OnDatePickerSelectListener listener = new OnDatePickerSelectListener() {
        @Override
        public void onDateSelected(Dialog dialog, DatePicker datePicker) {
        }
    };

    public DatePickerDialog(Context context) {
        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_alertdialog_datepicker, null);
        dialog = new Dialog(context, R.style.custom_dialog);
        // The next line hides one child inside the picker's internal view tree, chosen by
        // position. It throws if the first child is not a ViewGroup or has fewer than two
        // children.
        datePicker = (DatePicker) contentView.findViewById(R.id.alertdialog_datepicker);
        ((ViewGroup) datePicker.getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
        dialog.setContentView(contentView);
        contentView.findViewById(R.id.alertdialog_datepicker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        contentView.findViewById(R.id.alertdialog_datepicker_certain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the live picker, so it reads the currently selected date.
                if (listener != null) listener.onDateSelected(dialog, datePicker);
            }
        });
    }

    public void setDate(int year, int month, int day) {
        // The month is 1-based here and DatePicker wants it 0-based, so month 3 becomes index 2.
        // Passing null means no change callback.
        datePicker.init(year, month - 1, day, null);
        if (!dialog.isShowing()) dialog.show();
    }

    /**
     * Closing the dialog when it is already hidden is a no-op.
     */
    public void hide() {
        if (dialog.isShowing()) dialog.dismiss();
    }

    public void setListener(OnDatePickerSelectListener onDatePickerSelectListener) {
        this.listener = onDatePickerSelectListener;
    }

    public interface OnDatePickerSelectListener {
        void onDateSelected(Dialog dialog, DatePicker datePicker);
    }
}
