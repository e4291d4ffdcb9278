package com.app.meta.sdk.richox.withdraw.piggybank;

/**
 * Result of RichOXWithdraw.requestPiggyBank. The response is never null: a missing body or a
 * transport failure arrives as PiggyBankResponse.NULL().
 */
public interface RequestPiggyBankListener {

    void onFinish(PiggyBankResponse response);
}
