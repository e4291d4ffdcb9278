/*
 * Base fragment that inflates the subclass layout, binds views with ButterKnife, and calls
 * initData before initView. It also turns visibility-hint changes into onUserVisible and
 * onUserHidden callbacks.
 */
package com.pritedor.step.money.water.sweat.now.tracker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * 抽象基类
 */

public abstract class BFragment extends Fragment {

    /**
     * Bind widgets
     */
    public abstract void initView(View view);

    /**
     * Bind data
     */
    public abstract void initData();

    /**
     * Get the layout of the Fragment
     */
    public abstract int getLayoutId();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle state) {
        View view = inflater.inflate(getLayoutId(), group, false);
        ButterKnife.bind(this, view);
        // initData runs before initView, so subclasses can prepare data that their view setup
        // reads.
        initData();
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Both callbacks fire only while the fragment is resumed; a hint that changes while it is
        // not resumed is ignored.
        if (isVisibleToUser) {
            if (isResumed()) {
                onUserVisible();
            }
        } else {
            if (isResumed()) {
                onUserHidden();
            }
        }
    }

    public void onUserVisible(){} 

    public void onUserHidden(){} 

}
