/*
 * Discover screen taken as is from the SDK base fragment, with showKeepPlaying returning false;
 * newInstance builds a fresh instance.
 */
package com.pritedor.step.money.water.sweat.now.tracker.fragment;

import com.app.meta.sdk.ui.discover.DiscoverFragment;

public class NormalDiscoverFragment extends DiscoverFragment {

    @Override
    public boolean showKeepPlaying() {
        return false;
    }

    public NormalDiscoverFragment() {
    }


    public static NormalDiscoverFragment newInstance() {
        return new NormalDiscoverFragment();
    }

}
