package com.app.meta.sdk.ui.privilege;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.ui.base.BaseFragment;

/**
 * Page of one privilege tab: a row with icon, title and description for each benefit of the
 * tab's level.
 */
public class PrivilegeTabFragment extends BaseFragment {

    public static String ARG_TAB = "privilege_tab";

    public PrivilegeTab tab;
    public LinearLayout contentLayout;

    /**
     * The tab goes in the Bundle so it survives fragment recreation. onCreate reads it back.
     */
    public static PrivilegeTabFragment newInstance(PrivilegeTab tab) {
        PrivilegeTabFragment fragment = new PrivilegeTabFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_TAB, tab);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            tab = (PrivilegeTab) args.getSerializable(ARG_TAB);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreateView, tab: " + tab);
        View view = inflater.inflate(LayoutRes.meta_sdk_fragment_privilege_tab, container, false);
        contentLayout = view.findViewById(ViewIds.layout_content);
        bindData(inflater);
        return view;
    }

    /**
     * Rows keep the order of the tab's data list. A tab without data shows an empty page.
     */
    public final void bindData(LayoutInflater inflater) {
        contentLayout.removeAllViews();
        if (tab == null || tab.getDataList() == null) {
            return;
        }
        for (PrivilegeTab.Data data : tab.getDataList()) {
            View itemView = inflater.inflate(LayoutRes.meta_sdk_viewholder_privilege_item, contentLayout, false);
            ImageView iconView = itemView.findViewById(ViewIds.imageView_icon);
            TextView titleView = itemView.findViewById(ViewIds.textView_title);
            TextView descView = itemView.findViewById(ViewIds.textView_desc);
            iconView.setImageResource(data.getIconResId());
            titleView.setText(data.getTitle());
            descView.setText(data.getDesc());
            contentLayout.addView(itemView);
        }
    }
}
