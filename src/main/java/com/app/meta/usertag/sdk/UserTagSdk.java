/*
 * Offers the survey entry points through one shared instance, which keeps the open dialog plus the
 * config and listener handed to the full-screen question activity. The dialog path checks canShow,
 * then builds and shows a question dialog. That dialog's finish callback dismisses it before
 * passing the results on. The activity path stores the config and listener on the instance before
 * starting the activity, which reads them back in onCreate. A later call replaces both, and a
 * running activity fetches the listener again each time it reports.
 */
package com.app.meta.usertag.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.app.meta.usertag.sdk.activity.UserTagQuestionActivity;
import com.app.meta.usertag.sdk.dialog.UserTagQuestionDialog;
import com.app.meta.usertag.sdk.util.LogUtil;

import java.util.List;

import org.json.JSONObject;

public class UserTagSdk {
    public static final UserTagSdk instance = new UserTagSdk();

    public UserTagQuestionDialog questionDialog;

    /**
     * Besides real results, onFinish receives null info and null answers when showDialog or the
     * activity finds nothing to show.
     */
    public interface Listener {
        void onShow();

        /**
         * 问卷结束的回调
         * @param answers 问卷调研结果, 为空表示未进行问卷
         */
        void onFinish(Activity activity, @Nullable UserTagInfo info, @Nullable JSONObject answers);
    }

    public static UserTagSdk getInstance() {
        return instance;
    }

    public UserTagConfig activityConfig;
    public UserTagSdk.Listener activityListener;

    /**
     * Clearing the field after dismiss lets the next showQuestionDialog create a new dialog
     * instead of being blocked by the old one.
     */
    public final void dismissDialog() {
        if (questionDialog != null) {
            questionDialog.dismiss();
            questionDialog = null;
        }
    }

    public final void showQuestionDialog(final Activity activity, List<UserTagConfig.Question> questions, final Listener listener) {
        // A second request while a dialog is visible is dropped, and its listener gets neither
        // onShow nor onFinish.
        if (questionDialog != null && questionDialog.isShowing()) {
            return;
        }

        questionDialog = new UserTagQuestionDialog(activity)
                .setQuestionList(questions)
                .setListener(new UserTagQuestionDialog.FinishListener() {
                    @Override
                    public void onFinish(UserTagInfo info, JSONObject answers) {
                        LogUtil.d("UserTagSdk", "showQuestionDialog onFinish: " + info + ", object: " + answers);
                        // The field is already cleared when the caller's onFinish runs, so the
                        // callback can start another survey.
                        dismissDialog();

                        if (listener != null) {
                            listener.onFinish(activity, info, answers);
                        }
                    }
                });

        LogUtil.d("UserTagSdk", "showQuestionDialog");
        questionDialog.show();

        if (listener != null) {
            listener.onShow();
        }
    }

    /**
     * Needs an enabled config, the point in its point list and at least one enabled question. For
     * example, enable true, point_list ["home"] and point "home" still give false if every
     * question is disabled.
     */
    public boolean canShow(@Nullable UserTagConfig config, @Nullable String point) {
        if (config == null || !config.isEnable() || !config.isPointEnable(point)) {
            return false;
        }
        return !config.getQuestionList().isEmpty();
    }

    public void showDialog(Activity activity, @Nullable UserTagConfig config, String point) {
        showDialog(activity, config, point, null);
    }

    public void showDialog(final Activity activity, @Nullable UserTagConfig config, String point, final Listener listener) {
        if (!canShow(config, point)) {
            if (listener != null) {
                listener.onFinish(activity, null, null);
            }
            return;
        }

        LogUtil.d("UserTagSdk", "config: " + config);

        final List<UserTagConfig.Question> questionList = config != null ? config.getQuestionList() : null;

        if (questionList != null && !questionList.isEmpty()) {
            showQuestionDialog(activity, questionList, listener);
            return;
        }

        if (listener != null) {
            listener.onFinish(activity, null, null);
        }
    }

    /**
     * Starts the given subclass, which can supply its own layout through getLayoutId. Android
     * requires FLAG_ACTIVITY_NEW_TASK when starting from a context that is not an Activity.
     */
    public void showActivity(Context context, @Nullable UserTagConfig config, Class<? extends UserTagQuestionActivity> aClass,
                             @Nullable UserTagSdk.Listener listener) {
        this.activityConfig = config;
        this.activityListener = listener;
        Intent intent = new Intent(context, aClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void showActivity(Context context, @Nullable UserTagConfig config, @Nullable UserTagSdk.Listener listener) {
        this.activityConfig = config;
        this.activityListener = listener;
        UserTagQuestionActivity.start(context);
    }

    public UserTagConfig getActivityConfig() {
        return activityConfig;
    }

    @Nullable
    public UserTagSdk.Listener getActivityListener() {
        return activityListener;
    }
}
