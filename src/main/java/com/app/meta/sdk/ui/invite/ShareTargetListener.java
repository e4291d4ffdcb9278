package com.app.meta.sdk.ui.invite;

/**
 * Click on an app of the share popup's list.
 */
public interface ShareTargetListener {

    /**
     * packageId is the list item: the package of the app that was tapped.
     */
    void onTargetClick(String packageId);
}
