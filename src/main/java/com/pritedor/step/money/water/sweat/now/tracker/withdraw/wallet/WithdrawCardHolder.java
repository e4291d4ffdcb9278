/*
 * Base view holder for horizontally listed withdraw cards. Subclasses supply the content and card
 * views, and applyCardLayout sizes the card from the screen width and pads the content according
 * to its position in the row.
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw.wallet;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.core.util.ScreenUtil;
import com.pritedor.record.reward.tracker.R;

public abstract class WithdrawCardHolder extends RecyclerView.ViewHolder {
    public final Context context;
    public final View contentView;
    public final View cardView;

    /**
     * findContentView and findCardView run inside this constructor before any subclass field is
     * initialised, so implementations may use only the view passed in.
     */
    public WithdrawCardHolder(View v) {
        super(v);
        context = v.getContext();
        contentView = findContentView(v);
        cardView = findCardView(v);
    }

    public abstract View findCardView(View v);

    public abstract View findContentView(View v);

    public void applyCardLayout(boolean isFirst, boolean isLast) {
        Resources res = context.getResources();
        // card width follows the screen width minus the horizontal margins
        float width = ((ScreenUtil.getScreenWidth(context) - context.getResources().getDimension(R.dimen.common_horizontal_margin) - context.getResources().getDimension(R.dimen.withdraw_card_margin) * 1.6f) / 1.91f);
        // The cast requires the card to sit directly in a ConstraintLayout. With a 1080 px screen,
        // a 48 px margin and 24 px card space, the width is (1080 - 48 - 38.4) / 1.91, truncated
        // to 520.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) cardView.getLayoutParams();
        layoutParams.width = (int) width;
        cardView.setLayoutParams(layoutParams);

        int margin = (int) res.getDimension(R.dimen.common_horizontal_margin);
        int cardSpace = (int) res.getDimension(R.dimen.withdraw_card_margin);
        // isFirst is checked before isLast, so a single-card row gets the leading margin and card
        // space on the right, not the trailing margin.
        if (isFirst) {
            contentView.setPadding(margin, 0, cardSpace, 0);
        } else if (isLast) {
            contentView.setPadding(0, 0, margin, 0);
        } else {
            contentView.setPadding(0, 0, cardSpace, 0);
        }
    }
}
