/*
 * A two-tab bar for accepted and unaccepted tasks that keeps one tab selected and tells a listener
 * which destination to show. Clicks and outside selectTab calls share one path. The view id picks
 * the tab, updateSelection moves the selected state, and notifySelected passes a destination id to
 * the listener. Every constructor runs initView, which inflates the layout returned by getLayoutId
 * so that subclasses can swap it.
 */
package com.app.meta.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;

public class OfferWallTabLayout extends ConstraintLayout implements View.OnClickListener {

    public View acceptedTaskView;
    public View unAcceptedTaskView;
    public View unAcceptedTaskTab;

    public View acceptedBadgeView;

    public OnSelectedListener onSelectedListener;

    public interface OnSelectedListener {
        void onSelected(int menuId);
    }

    public OfferWallTabLayout(Context context) {
        super(context);
        initView(context);
    }

    public OfferWallTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public OfferWallTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public OfferWallTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    public void showBadge(int menuid) {
        View badge = findBadgeView(menuid);
        if (badge != null) {
            badge.setVisibility(View.VISIBLE);
        }
    }

    public void selectTab(int menuId) {
        // Tab view ids map to different ids for the listener: menu_accepted_task yields
        // meta_sdk_offerwall_tab_ongoing, and menu_unaccepted_task yields
        // meta_sdk_offerwall_tab_discover. Any other id changes nothing and notifies no one.
        if (menuId == ViewIds.menu_accepted_task) {
            updateSelection(acceptedTaskView);
            notifySelected(ViewIds.meta_sdk_offerwall_tab_ongoing);
        } else if (menuId == ViewIds.menu_unaccepted_task) {
            updateSelection(unAcceptedTaskView);
            notifySelected(ViewIds.meta_sdk_offerwall_tab_discover);
        }
    }

    public View getAcceptedTaskView() {
        return acceptedTaskView;
    }

    public View getUnAcceptedTaskTab() {
        return unAcceptedTaskTab;
    }

    public View getUnAcceptedTaskView() {
        return unAcceptedTaskView;
    }

    public final void initView(Context context) {
        // getLayoutId is overridable and called from the constructor, so an override must not
        // depend on subclass fields, which are not yet set.
        inflate(context, getLayoutId(), this);
        acceptedTaskView = findViewById(ViewIds.menu_accepted_task);
        acceptedTaskView.setOnClickListener(this);
        acceptedBadgeView = findViewById(ViewIds.view_badge_accepted);
        unAcceptedTaskView = findViewById(ViewIds.menu_unaccepted_task);
        // The unaccepted tab starts selected without notifying the listener.
        unAcceptedTaskView.setSelected(true);
        unAcceptedTaskView.setOnClickListener(this);
        unAcceptedTaskTab = findViewById(ViewIds.tab_unaccepted_task);
    }

    public int getLayoutId() {
        return LayoutRes.meta_sdk_customview_offerwall_navigation;
    }

    @Override
    public void onClick(View v) {
        selectTab(v.getId());
    }

    /**
     * Clearing both tabs first leaves exactly one selected.
     */
    public final void updateSelection(View view) {
        acceptedTaskView.setSelected(false);
        unAcceptedTaskView.setSelected(false);
        view.setSelected(true);
    }

    public final void notifySelected(int menuId) {
        if (onSelectedListener != null) {
            onSelectedListener.onSelected(menuId);
        }
    }

    /**
     * Only the accepted tab has a badge; any other id returns null, which showBadge ignores.
     */
    public final View findBadgeView(int menuid) {
        if (menuid == ViewIds.menu_accepted_task) {
            return acceptedBadgeView;
        }
        return null;
    }
}
