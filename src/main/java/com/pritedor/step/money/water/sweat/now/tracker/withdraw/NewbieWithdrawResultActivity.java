/*
 * Reuses the RichOX withdraw result screen: it opens the screen with the given result parameter
 * and changes only its action button, which gets a continue label and closes the screen.
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.meta.sdk.richox.withdraw.ui.RichOXWithdrawManager;
import com.app.meta.sdk.richox.withdraw.ui.result.WithdrawResultActivity;
import com.pritedor.record.reward.tracker.R;

public class NewbieWithdrawResultActivity extends WithdrawResultActivity {

    public static void start(Context context, RichOXWithdrawManager.ShowResultParam param) {
        Intent intent = new Intent(context, NewbieWithdrawResultActivity.class);
        // The result parameter travels as an intent extra under the key "param".
        intent.putExtra("param", param);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so this label and listener replace any the base class set;
        // setOnClickListener keeps only the last listener.
        mActionTextView.setText(R.string.common_continue);
        mActionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
