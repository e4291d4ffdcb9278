/*
 * Provides a static hook taking an activity result's request code, result code and data.
 */
package com.callevex.base.sdk.login.third;

import android.content.Intent;

public class ThirdLoginResultHandler {
    public static void handleActivityResult(int requestCode, int resultCode, Intent data){
    }
}
