/*
 * Builds one plain-text message from DrinkManager's record list when the dialog is created, so
 * drinks logged while it is open do not appear. An empty or missing list shows a single fixed
 * string instead.
 */
package com.pritedor.step.money.water.sweat.now.tracker.drink;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.UnitUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Today's drinks, one line each with its time and amount, newest first.
 */
public class DrinkRecordInfoDialog extends AlertDialog {

    public DrinkRecordInfoDialog(Context context) {
        super(context);
        setTitle(R.string.label_drink_records);
        boolean metric = CacheManager2.instance.isUseUnitCmKg(context);
        List<DrinkRecord> records = DrinkManager.getInstance().getRecords();
        StringBuilder text = new StringBuilder();
        if (records == null || records.isEmpty()) {
            text.append(context.getString(R.string.in_the_end));
        } else {
            // Hour and minute on a 24-hour clock in the device locale, created once for the whole
            // loop.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
            // Walks the list from its last element, so a list kept oldest first, as
            // RecordRepository.query returns it, is shown newest first.
            for (int i = records.size() - 1; i >= 0; i--) {
                DrinkRecord record = records.get(i);
                // Adds a line break only between entries, so the message has no leading or
                // trailing blank line.
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(format.format(new Date(record.time))).append("   ");
                // Amounts are stored in ml; in ounce mode only the label is converted.
                text.append(metric ? context.getString(R.string.report_drink_capacity_ml, record.amount)
                        : context.getString(R.string.report_drink_capacity_oz, UnitUtil.mlToFlOz(record.amount)));
            }
        }
        setMessage(text.toString());
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
