/*
 * Reads the user's current balances through the SDK's asset request for strategy 1366, idling the
 * host until its callback answers, and returns a map of asset name to amount.
 */
package com.pritedor.step.money.water.sweat.now.tracker;

import com.app.meta.sdk.richox.withdraw.RichOXWithdraw;
import com.app.meta.sdk.richox.withdraw.WithdrawCallback;
import com.app.meta.sdk.richox.withdraw.model.AssetInfo;
import com.app.meta.sdk.richox.withdraw.model.AssetStock;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The user's balances as the RichOX server has them now, asked through the SDK (strategy 1366). */
public final class Balances {

    public static Map<String, Double> now(AppHost host) {
        final Map<String, Double> balances = new HashMap<>();
        // A one-element array, since the anonymous callback can only write to effectively final
        // locals; either callback sets it.
        final boolean[] answered = new boolean[1];
        RichOXWithdraw.getInstance().requestAssetInfo(RuntimeEnvironment.getApplication(), 1366, new WithdrawCallback<AssetInfo>() {
            @Override
            public void onSuccess(AssetInfo info) {
                for (AssetStock stock : info.mAssetList) {
                    balances.put(stock.mAssetName, stock.mAssetAmount);
                }
                answered[0] = true;
            }

            @Override
            public void onFailed(int code, String message) {
                answered[0] = true;
            }
        });
        // Idles at most 20 times; on failure or no answer the map is returned empty.
        for (int i = 0; i < 20 && !answered[0]; i++) {
            host.idle(1);
        }
        return balances;
    }
}
