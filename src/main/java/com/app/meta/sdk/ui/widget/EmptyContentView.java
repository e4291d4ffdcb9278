/*
 * Placeholder shown when a list has no content. It inflates a layout with an image, a title and an
 * action text into this ConstraintLayout. When built from XML, it applies the MetaSDK_EmptyContent
 * attributes for the image, image height, description and button text. Every constructor calls
 * init after super, so the child views exist before any setter runs. setTitle and setTitleColor
 * change the title afterwards.
 */
package com.app.meta.sdk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ResourceStyleables;
import com.app.meta.sdk.ViewIds;

public class EmptyContentView extends ConstraintLayout {
    public ImageView imageView;
    public TextView titleView;
    public TextView actionView;

    public EmptyContentView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * init inflates this layout into the view; an override must still contain the image, title and
     * action view ids.
     */
    public int getLayoutId() {
        return LayoutRes.meta_sdk_customview_empty;
    }

    public void setTitle(int strId) {
        titleView.setText(strId);
    }

    /**
     * The argument is a color resource id, not a color value.
     */
    public void setTitleColor(int colorId) {
        titleView.setTextColor(getResources().getColor(colorId));
    }

    public void init(Context context, @Nullable AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's children directly to this view.
        inflate(context, getLayoutId(), this);
        imageView = this.findViewById(ViewIds.imageView_empty);
        titleView = this.findViewById(ViewIds.textView_empty);
        actionView = this.findViewById(ViewIds.textView_action);
        // Without attributes, as with the one-argument constructor, the layout's defaults stay,
        // including the action view's visibility.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceStyleables.MetaSDK_EmptyContent);
            // -1 and 0 mean unset; only positive resource ids and positive heights are applied.
            int imageRes = -1;
            int descRes = -1;
            int buttonRes = -1;
            float imageHeight = 0;
            int attrCount = a.getIndexCount();
            // getIndexCount and getIndex walk only the attributes that the XML actually sets.
            for (int i = 0; i < attrCount; i++) {
                int attr = a.getIndex(i);
                if (attr == ResourceStyleables.MetaSDK_EmptyContent_empty_content_image) {
                    imageRes = a.getResourceId(attr, -1);
                } else if (attr == ResourceStyleables.MetaSDK_EmptyContent_empty_content_image_height) {
                    imageHeight = a.getDimension(attr, 0);
                } else if (attr == ResourceStyleables.MetaSDK_EmptyContent_empty_content_desc) {
                    descRes = a.getResourceId(attr, -1);
                } else if (attr == ResourceStyleables.MetaSDK_EmptyContent_empty_content_button) {
                    buttonRes = a.getResourceId(attr, -1);
                }
            }
            // The TypedArray is recycled once all values have been copied into locals.
            a.recycle();
            if (imageRes > 0) {
                imageView.setImageResource(imageRes);
            }
            if (imageHeight > 0) {
                // The cast expects the image to sit directly inside a ConstraintLayout in the
                // inflated layout.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.height = (int) imageHeight;
                imageView.setLayoutParams(layoutParams);
            }
            if (descRes > 0) {
                titleView.setText(descRes);
            }
            // The action view is shown only when button text is given; with other attributes but
            // no button, it is hidden.
            if (buttonRes > 0) {
                actionView.setText(buttonRes);
                actionView.setVisibility(VISIBLE);
            } else {
                actionView.setVisibility(GONE);
            }
        }
    }

    public EmptyContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EmptyContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public EmptyContentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }
}
