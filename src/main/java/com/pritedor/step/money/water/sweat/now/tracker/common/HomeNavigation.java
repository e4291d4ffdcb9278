package com.pritedor.step.money.water.sweat.now.tracker.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pritedor.record.reward.tracker.R;

/**
 * Bottom bar of the home screen. Its child views are the four tabs, in order: ticket (offer wall),
 * coin (check-in tasks), gems (wallet) and profile. A tap on a tab that is not selected selects it
 * and hands the tab's navigation destination to the listener; the first tab starts selected,
 * matching the start destination of the home navigation graph.
 */
public class HomeNavigation extends LinearLayout {

    /**
     * Navigation destinations, one per tab in child order.
     */
    public static final int[] DESTINATIONS = {
            R.id.navigation_ticket, R.id.navigation_coin, R.id.navigation_gems, R.id.navigation_profile
    };

    public SelectedListener listener;
    public int selectedIndex = -1;

    public HomeNavigation(Context context) {
        super(context);
    }

    public HomeNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        int count = Math.min(getChildCount(), DESTINATIONS.length);
        for (int i = 0; i < count; i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
        }
        markSelected(0);
    }

    public void setOnSelectedListener(SelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the tab of a menu id: menu_ticket, menu_gems or menu_profile. Other ids are ignored.
     */
    public void selectItem(int menuId) {
        int index = indexOfMenu(menuId);
        if (index >= 0) {
            select(index);
        }
    }

    public static int indexOfMenu(int menuId) {
        if (menuId == R.id.menu_ticket) {
            return 0;
        } else if (menuId == R.id.menu_gems) {
            return 2;
        } else if (menuId == R.id.menu_profile) {
            return 3;
        }
        return -1;
    }

    public final void select(int index) {
        if (index == selectedIndex || index < 0 || index >= DESTINATIONS.length) {
            return;
        }
        markSelected(index);
        if (listener != null) {
            listener.onSelected(DESTINATIONS[index]);
        }
    }

    public final void markSelected(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    public interface SelectedListener {
        void onSelected(int id);
    }
}
