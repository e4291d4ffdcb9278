/*
 * A title bar built by inflating a layout into this ConstraintLayout. Every constructor runs
 * initView, so the title, back panel and right image fields are set before any setter is used.
 * Callers set the title text, attach a listener to the whole title panel, and can show and wire an
 * image on the right.
 */
package com.pritedor.step.money.water.sweat.now.tracker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pritedor.record.reward.tracker.R;

public class NavigationView extends ConstraintLayout {


    public TextView titleText;
    public ImageView rightImage;
    public View titlePanel;

    public NavigationView(Context context) {
        super(context);
        initView(context);
    }

    public void setTitle(int textId) {
        titleText.setText(textId);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public NavigationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void setBackListener(OnClickListener listener) {
        // The listener goes on the whole title panel, so a tap anywhere in that panel triggers it.
        titlePanel.setOnClickListener(listener);
    }

    public void setRightImageView(int rightImageId) {
        // Made visible on each call, so the image shows once a resource is given.
        rightImage.setVisibility(VISIBLE);
        rightImage.setImageResource(rightImageId);
    }

    public void setRightListener(OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }


    public final void initView(Context context) {
        inflate(context, R.layout.layout_navigation_view, this);
        titlePanel = findViewById(R.id.title_view_panel);
        // The title is looked up by butterknife's R id, so the layout's TextView must carry that
        // id. Otherwise titleText is null and both setTitle methods throw.
        titleText = findViewById(butterknife.R.id.title);
        rightImage = findViewById(R.id.imageView_right);
    }


}
