/*
 * Dialog fragment that opens a date picker on today's date and, once a date is set, writes it as
 * zero-padded year-month-day into the TextView with textViewId in the given activity.
 */
package jp.co.zalnetor.todock.item.ui.picker

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import java.util.Calendar

/**
 * 日付を選ばせ、yyyy-MM-dd で textViewId の TextView に書き込む。
 */
class DatePicker(
    private val activity: Activity,
    private val textViewId: Int
) : DialogFragment(), DatePickerDialog.OnDateSetListener {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val cal = Calendar.getInstance()
        return DatePickerDialog(activity, this,
            cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
    }

    override fun onDateSet(view: android.widget.DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // The picker's month is zero-based, hence month + 1: picking 15 January 2030 arrives as
        // (2030, 0, 15) and is written as 2030-01-15.
        activity.findViewById<TextView>(textViewId).text =
            String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth)
    }
}
