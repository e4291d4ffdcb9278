/*
 * Shows a full-width dialog for an advertiser whose current task is still in review. onCreate sets
 * the layout and wires the open button, which only closes the dialog.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.widget.FullWidthDialog;

public class UnderReviewDialog extends FullWidthDialog {

    public MetaAdvertiser advertiser;

    public UnderReviewDialog(Context context, MetaAdvertiser advertiser) {
        super(context);
        this.advertiser = advertiser;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.offer_wall_dialog_under_review);
        // The button is looked up only after setContentLayout has set the layout that contains it.
        bindOpenButton();
    }

    public final void bindOpenButton() {
        findView(R.id.offer_wall_under_review_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
    }
}
