/*
 * Copies the MetaSDK_EmptyContent styleable from the app's R class: the array of attribute ids and
 * the index of each attribute in it.
 */
package com.app.meta.sdk;

import com.pritedor.record.reward.tracker.R;

/** The app's styleable resource ids that the SDK uses, as R holds them. */
public final class ResourceStyleables {
    /**
     * Holds the same array object as R, not a copy. Pass it to obtainStyledAttributes and read
     * each attribute from the TypedArray by the indices below.
     */
    public static final int[] MetaSDK_EmptyContent = R.styleable.MetaSDK_EmptyContent;
    public static final int MetaSDK_EmptyContent_empty_content_button = R.styleable.MetaSDK_EmptyContent_empty_content_button;
    public static final int MetaSDK_EmptyContent_empty_content_desc = R.styleable.MetaSDK_EmptyContent_empty_content_desc;
    public static final int MetaSDK_EmptyContent_empty_content_image = R.styleable.MetaSDK_EmptyContent_empty_content_image;
    public static final int MetaSDK_EmptyContent_empty_content_image_height = R.styleable.MetaSDK_EmptyContent_empty_content_image_height;
}
