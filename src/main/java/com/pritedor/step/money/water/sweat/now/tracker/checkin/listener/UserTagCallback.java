package com.pritedor.step.money.water.sweat.now.tracker.checkin.listener;

import com.app.meta.usertag.sdk.UserTagInfo;

import org.json.JSONObject;

/**
 * Outcome of the user-tag questionnaire dialog: the answers with the tag they produced, or a
 * cancel.
 */
public interface UserTagCallback {

    void onFinish(UserTagInfo userTagInfo, JSONObject answers);

    void onCancel();
}
