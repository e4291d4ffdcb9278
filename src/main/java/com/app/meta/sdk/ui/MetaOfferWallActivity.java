/*
 * Hosts the offer wall screen and reports its opening and final closing to a listener handed in at
 * launch. start stores the listener in a static field before launching. onCreate calls
 * onOfferWallOpen, and onStop calls onOfferWallClose only when the activity is finishing, then
 * clears the field.
 */
package com.app.meta.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.ui.base.BaseActivity;

public class MetaOfferWallActivity extends BaseActivity {

    public static MetaSDK.StartOfferWallListener offerWallListener;
    public ImageView backButton;

    public static void start(Context context, MetaSDK.StartOfferWallListener startOfferWallListener) {
        // Must be set before startActivity, because the new instance reads it in onCreate rather
        // than from the intent.
        offerWallListener = startOfferWallListener;
        Intent intent = new Intent(context, MetaOfferWallActivity.class);
        context.startActivity(intent);
    }

    public final void initView() {
        backButton = (ImageView) findViewById(ViewIds.imageView_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.meta_sdk_activity_offerwall);
        initView();
        if (offerWallListener != null) {
            offerWallListener.onOfferWallOpen();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Stops caused by backgrounding skip this block, so the close callback fires once per
        // finish. Clearing the field keeps a later instance from reusing the old listener.
        if (isFinishing()) {
            if (offerWallListener != null) {
                offerWallListener.onOfferWallClose();
            }
            offerWallListener = null;
        }
    }

}
