/*
 * Builds a wheel of twenty entries, where index i stands for (i + 1) × 50 ml. It preselects the
 * entry nearest the current cup size, and on OK turns the chosen index back into millilitres for
 * DrinkManager; cancel only closes the dialog.
 */
package com.pritedor.step.money.water.sweat.now.tracker.drink;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.UnitUtil;

/**
 * Picks the cup size, from 50 to 1000 ml in steps of 50, shown in ml or fluid ounces as the unit
 * setting says. OK saves it through DrinkManager, whose cup size LiveData updates the screen.
 */
public class CupCapacityDialog extends AlertDialog {

    public static final int STEP_ML = 50;
    public static final int MAX_ML = 1000;

    public final NumberPicker picker;

    public CupCapacityDialog(final Context context) {
        super(context);
        final boolean metric = CacheManager2.instance.isUseUnitCmKg(context);
        setTitle(metric ? R.string.report_drink_capacity_max : R.string.report_drink_capacity_max_ol);

        int count = MAX_ML / STEP_ML;
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            // Index 0 is 50 ml and index 19 is 1000 ml. In ounce mode only the label is converted;
            // the size that gets saved stays in ml.
            int ml = (i + 1) * STEP_ML;
            labels[i] = metric ? context.getString(R.string.report_drink_capacity_ml, ml)
                    : context.getString(R.string.report_drink_capacity_oz, UnitUtil.mlToFlOz(ml));
        }
        picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(count - 1);
        // The displayed labels must cover the whole min-to-max range, which is why the maximum is
        // count - 1.
        picker.setDisplayedValues(labels);
        picker.setWrapSelectorWheel(false);
        int current = DrinkManager.getInstance().getCupSize();
        // Maps the current size to the nearest entry and clamps it. 275 ml gives round(5.5) = 6,
        // minus 1, so index 5 (300 ml). 0 gives -1, clamped to index 0 (50 ml). 1200 gives 23,
        // clamped to index 19 (1000 ml).
        picker.setValue(Math.max(0, Math.min(count - 1, Math.round(current / (float) STEP_ML) - 1)));
        setView(picker);

        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reverses the index mapping, so index 5 saves 300 ml.
                DrinkManager.getInstance().setCupSize(context, (picker.getValue() + 1) * STEP_ML);
                dialog.dismiss();
            }
        });
    }
}
