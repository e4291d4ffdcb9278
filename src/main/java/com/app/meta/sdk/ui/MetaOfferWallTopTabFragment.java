/*
 * Offer wall fragment variant that makes onCreateView inflate the top-tab layout.
 */
package com.app.meta.sdk.ui;

public class MetaOfferWallTopTabFragment extends MetaOfferWallFragment {

    @Override
    public boolean useTopTabLayout() {
        return true;
    }
}
