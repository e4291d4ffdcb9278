/*
 * Builds and shows a bottom share sheet over an activity, listing installed share targets plus
 * copy-link and more buttons. showSharePopupWindow collects package ids with getShareTargets,
 * hands them to an InviteAppAdapter, dims the activity window and keeps the PopupWindow in the
 * static popupWindow field. Every tap logs the chosen target name through MetaLogger and dismisses
 * the sheet, and the dismiss listener restores full opacity and clears the field. shareMethodImpl
 * turns a target name into the actual action: a clipboard copy, a text share, or an ACTION_SEND
 * intent aimed at one package.
 */
package com.app.meta.sdk.ui.invite;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.core.util.AppUtil;
import com.app.meta.sdk.core.util.IntentUtil;
import com.app.meta.sdk.core.util.ScreenUtil;
import com.app.meta.sdk.core.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.ArrayList;
import java.util.List;

public class SharePopupWindow {
    /**
     * Holds the sheet currently shown, or null after it is dismissed; it is shared by every call,
     * so only the latest sheet is reachable here.
     */
    public static PopupWindow popupWindow;

    public static PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Returns the installed package ids among InviteConstant.appNameToPackageId values, in that
     * map's iteration order. The default SMS package, if there is one, is put in front of them.
     */
    public static List<String> getShareTargets(Context context) {
        List<String> targets = new ArrayList<>();
        Intent mIntent = new Intent();
        mIntent.setAction(Intent.ACTION_SEND);
        mIntent.setType("text/plain");
        for (String pkg : InviteConstant.appNameToPackageId.values()) {
            boolean installed = AppUtil.hasInstalled(context, pkg);
            if (installed) {
                targets.add(pkg);
            }
        }
        String smsPkg = Telephony.Sms.getDefaultSmsPackage(context);
        if (!TextUtils.isEmpty(smsPkg)) {
            // Inserted at index 0 without removing any match from the loop, so a default SMS
            // package that is also an installed map value is listed twice.
            targets.add(0, smsPkg);
        }
        return targets;
    }

    public static void setWindowAlpha(Activity activity, float alpha) {
        applyWindowAlpha(activity, alpha);
    }

    public static void applyWindowAlpha(Activity activity, float alpha) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams windowAttributeParams = window.getAttributes();
        // Window alpha is the opacity of the whole activity window: 1 is opaque, and the 0.1 used
        // while the sheet shows leaves it nearly see-through.
        windowAttributeParams.alpha = alpha;
        window.setAttributes(windowAttributeParams);
    }

    public static void shareMethodImpl(Context context, String targetApp, String shareMsg) {
        switch (targetApp) {
            case "CopyLink":
                // CopyLink puts shareMsg on the clipboard as plain text and confirms with a toast.
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("", shareMsg));
                ToastUtil.show(context, StringRes.meta_sdk_share_adv_detail_copied);
                break;
            case "Message":
            case "More":
                if ("More".equals(targetApp)) {
                    // More hands the text to IntentUtil.shareText, with this app's own name as the
                    // second argument.
                    IntentUtil.shareText(context, AppUtil.getAppName(context), String.valueOf(shareMsg));
                } else {
                    // For Message the target is the device's default SMS app; if none is set, the
                    // tap does nothing.
                    String pkg = "Message".equals(targetApp) ? Telephony.Sms.getDefaultSmsPackage(context) : InviteConstant.appNameToPackageId.get(targetApp);
                    if (!TextUtils.isEmpty(pkg)) {
                        try {
                            Intent mIntent = new Intent();
                            mIntent.setAction(Intent.ACTION_SEND);
                            mIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
                            mIntent.setType("text/plain");
                            mIntent.setPackage(pkg);
                            // The intent is limited to one package, so startActivity throws if
                            // that app has no matching activity; the catch prints the trace and
                            // nothing is shown.
                            context.startActivity(mIntent);
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                // Any other name is looked up in the name-to-package map; a name not in the map
                // yields no package, and nothing happens.
                String pkg = InviteConstant.appNameToPackageId.get(targetApp);
                if (!TextUtils.isEmpty(pkg)) {
                    try {
                        Intent mIntent = new Intent();
                        mIntent.setAction(Intent.ACTION_SEND);
                        mIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
                        mIntent.setType("text/plain");
                        mIntent.setPackage(pkg);
                        context.startActivity(mIntent);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    public static void showSharePopupWindow(Activity activity, View callContainer, final String desc, final String shareId) {
        // Inflated with no parent, since the PopupWindow becomes its container.
        View popupWindowView = LayoutInflater.from(activity).inflate(LayoutRes.meta_sdk_popup_window_share, null);
        ImageView mWindowCloseImage = popupWindowView.findViewById(ViewIds.window_close_img);
        mWindowCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against the field having been cleared already by an earlier dismiss.
                if (getPopupWindow() != null && getPopupWindow().isShowing()) {
                    getPopupWindow().dismiss();
                }
            }
        });

        ImageView mShareAppLogo = popupWindowView.findViewById(ViewIds.share_app_logo);
        Glide.with(activity).load(AppUtil.getAppIcon(activity))
                .transform(new RoundedCorners(ScreenUtil.dp2px(activity, 8))).into(mShareAppLogo);

        TextView mShareDesc = popupWindowView.findViewById(ViewIds.share_desc);
        mShareDesc.setText(desc);

        List<String> targetAppList = getShareTargets(activity);

        RecyclerView recyclerView = popupWindowView.findViewById(ViewIds.share_app_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        InviteAppAdapter adapter = new InviteAppAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setItems(targetAppList);
        adapter.setListener(new ShareTargetListener() {
            @Override
            public void onTargetClick(String method) {
                String targetName;
                // The adapter reports package ids, so they are mapped back to target names, the
                // same kind of names CopyLink and More use below; the default SMS package is
                // reported as Message.
                if (method.equals(Telephony.Sms.getDefaultSmsPackage(activity))) {
                    targetName = "Message";
                } else {
                    targetName = InviteConstant.packageIdToAppName.get(method);
                }
                MetaLogger.getInstance().getListener().onShareAppClick(activity, shareId, desc, targetName);
                // Dismissing runs the dismiss listener below, which restores opacity and clears
                // popupWindow.
                getPopupWindow().dismiss();
            }
        });

        ImageView mAppCopyLink = popupWindowView.findViewById(ViewIds.copy_link_img);
        mAppCopyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MetaLogger.getInstance().getListener().onShareAppClick(activity, shareId, desc, "CopyLink");
                getPopupWindow().dismiss();
            }
        });

        ImageView mAppShareMore = popupWindowView.findViewById(ViewIds.more_img);
        mAppShareMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MetaLogger.getInstance().getListener().onShareAppClick(activity, shareId, desc, "More");
                getPopupWindow().dismiss();
            }
        });

        // The final true makes the popup focusable, so it takes key input, and a tap outside or
        // the back key closes it.
        popupWindow = new PopupWindow(popupWindowView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1f);
                // The field is cleared only if it still points at this sheet, so dismissing an
                // older sheet after a newer one was shown leaves the newer one in place.
                if (popupWindow != null && popupWindow.getContentView() == popupWindowView) {
                    popupWindow = null;
                }
            }
        });
        // Dimmed just before showing; the dismiss listener undoes this on every dismiss path.
        applyWindowAlpha(activity, 0.1f);
        // callContainer only supplies the window to attach to; the sheet sits at the bottom,
        // centered, with no offset.
        popupWindow.showAtLocation(callContainer, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

}
