/*
 * Builds the invite link and hands it to the clipboard or to another app. buildLinkWithLabel reads
 * the cached user JSON, takes its id and appends it as a label query parameter to the
 * remote-configured base. buildLinkWithUserId puts the configured share prefix in front of that
 * result. copyInviteLink and shareLinkToPackage both consume the finished link. In this code every
 * listener is called back synchronously, before the building method returns.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.InvitePrefs;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.OnSharePathListener;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.FirebaseConfig2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ToastUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.user.UserInfo;
import com.pritedor.step.money.water.sweat.now.tracker.widget.ToastHelper;

public class InviteShare {

    /**
     * Puts the full prefixed link on the clipboard under the clip label "Label" and shows the copy
     * toast.
     */
    public static void copyInviteLink(final Context context) {

        InviteShare.buildLinkWithUserId(context, new OnSharePathListener() {
            @Override
            public void onSharePathReady(String sharePath) {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label", sharePath));
                ToastHelper.getInstance().show(Toast.makeText(context, R.string.setting_copy_id_toast, Toast.LENGTH_SHORT));
            }
        });
    }

    /**
     * The result is the prefix followed by the labelled link; for example, prefix P and link
     * inv?label=42 give Pinv?label=42. The prefix is appended before buildLinkWithLabel calls
     * back, which is what keeps it first.
     */
    public static void buildLinkWithUserId(final Context context, final OnSharePathListener listener){

        StringBuilder sb = new StringBuilder();

        sb.append(FirebaseConfig2.getInstance().getSharePrefix());
        InviteShare.buildLinkWithLabel(context, new OnSharePathListener() {
            @Override
            public void onSharePathReady(String sharePath) {
                String path = sb.append(sharePath).toString();
                listener.onSharePathReady(path);
            }
        });

    }

    public static void buildLinkWithLabel(final Context context, final OnSharePathListener listener){
        String userJson = "";
        String userId = "";
        // Any exception or Error while reading or parsing the cached user leaves userId empty, so
        // the link ends in label= with no value.
        try {
            userJson = CacheManager2.instance.getUserInfo(context.getApplicationContext());
            if (userJson != null){
                userId = new Gson().fromJson(userJson, UserInfo.class).id;
            }
        } catch (Exception | Error e1) {
            e1.printStackTrace();
        }

        StringBuilder longDynamicLink = new StringBuilder();

        String vlinkLabel = FirebaseConfig2.getInstance().getInviteLinkBase();

        longDynamicLink.append(vlinkLabel);
        // A base that already has a query gets &label=, otherwise ?label=. For example, inv gives
        // inv?label=42, and inv?a=1 gives inv?a=1&label=42.
        if (vlinkLabel.contains("?")) {
            longDynamicLink.append("&").append("label=").append(userId);
        } else {
            longDynamicLink.append("?").append("label=").append(userId);
        }

        listener.onSharePathReady(longDynamicLink.toString());
    }


    public static void shareLinkToPackage(final Context context, final String packageName) {

        InviteShare.buildLinkWithUserId(context, new OnSharePathListener() {
            @Override
            public void onSharePathReady(String sharePath) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    // When a share image path is stored, its URI is sent as the stream and the
                    // link text is not attached.
                    String sharePicPath = InvitePrefs.instance.getSharePicPath(context);
                    if (TextUtils.isEmpty(sharePicPath)) {
                        intent.putExtra(Intent.EXTRA_TEXT, sharePath);
                        intent.setType("text/plain");
                    } else {
                        // fall back to sharing the link as text when the saved image can't be attached
                        try {
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(sharePicPath));
                            intent.setType("image/png");
                        } catch (Exception | Error e1) {
                            intent.putExtra(Intent.EXTRA_TEXT, sharePath);
                            intent.setType("text/plain");
                        }
                    }
                    intent.setPackage(packageName);
                    context.startActivity(intent);
                } catch (Exception | Error e) {
                    // Any failure, including no installed app with that package, ends in this
                    // toast.
                    ToastUtil2.showToast(context, R.string.task_common_failed_network);
                }
            }
        });
    }

}
