/*
 * Wraps the AegisSDK device-ID service and links its SM id to MetaSDK user registration and to
 * RangersAppLog profile fields. registerIfNeed, when the SDK has no SM id yet, initialises Aegis
 * if needed, queries for an id, records it through saveSmId and registers a MetaUser with it. A
 * block error code shows the code in a Notifier and clears the MetaSDK cache. The static
 * isRegistering flag prevents overlapping registrations and is cleared on every outcome of the
 * query. refreshSmId queries again and pushes the id to either MetaUserManager device info or
 * PlayWellUserManager.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.aegis;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.aegis.sdk_oversea.api.AegisSDK;
import com.aegis.sdk_oversea.api.SMListener;
import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.common.MetaError;
import com.app.meta.sdk.api.common.MetaResult;
import com.app.meta.sdk.api.user.MetaUser;
import com.app.meta.sdk.api.user.MetaUserManager;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.core.meta.webservice.AppMetaCode;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.common.Notifier;
import com.pritedor.step.money.water.sweat.now.tracker.event.rangersapplog.RangersAppLogHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

public class AegisHelper {

    /**
     * This flag is true from the start of the SM id query until registration succeeds or fails, or
     * the query returns an empty id. While it is true, registerIfNeed returns at once.
     */
    public static boolean isRegistering;

    public static String getAegisId2(Context context) {
        return AegisSDK.getInstance().getAegisId(context);
    }

    public static String getSmId(Context context){
        return AegisSDK.getInstance().getSMId(context);
    }


    public static void initAegis(Context context) {
        AegisSDK.InitConfig config = new AegisSDK.InitConfig();
        config.setSMKey("YOUR_SM_KEY");
        config.setMediaSource(CacheManager2.instance.getAfMediaSource(context));
        config.setDebugMode(false);
        AegisSDK.getInstance().init(config);
    }

    public static boolean hasInit2(){
        return AegisSDK.getInstance().hasInit();
    }

    /**
     * Once getSMId returns a non-empty id, nothing happens, so only devices without an id are
     * registered.
     */
    public static void registerIfNeed(final Context context) {
        if (isRegistering){
            LogUtil2.info("AegisHelper", "sIsRegisteringIfNeed...");
            return;
        }

        String shuMengId = AegisSDK.getInstance().getSMId(context);
        LogUtil2.info("AegisHelper", "registerIfNeed, shuMengId: " + shuMengId);
        if (TextUtils.isEmpty(shuMengId)) {
            isRegistering = true;
            LogUtil2.info("AegisHelper", "registerIfNeed...");
            // initAegis passes the media source that AdjustHelper cached, so an attribution that
            // arrives after this point does not reach this init.
            if (!AegisHelper.hasInit2()){
                AegisHelper.initAegis(context);
            }
            AegisSDK.getInstance().querySMId(context, true, new SMListener() {
                @Override
                public void onFinish(String shuMengId) {
                    LogUtil2.info("AegisHelper", "querySMId onFinish, shuMengId: " + shuMengId);
                    // An empty id clears the flag so that a later call can try again.
                    if (!TextUtils.isEmpty(shuMengId)) {
                        saveSmId(context, shuMengId);
                        LogUtil2.info("AegisHelper", "registerUser...");
                        MetaUserManager.RegisterUserParam registerUserParam = new MetaUserManager.RegisterUserParam()
                                .setShuMengId(shuMengId);
                        MetaUserManager.getInstance().registerUser(context, registerUserParam, new MetaUserManager.RegisterUserListener() {
                            @Override
                            public void onFail(int errCode, String message) {
                                LogUtil2.info("AegisHelper", "registerUser onFail, code: " + errCode + ", message: " + message);
                                setRegistering(false);
                                // The block handling needs a live, non-finishing activity; without
                                // one, no Notifier is shown, the cache is not cleared and the
                                // block profile flag is not set.
                                if (AppMetaCode.isBlock(errCode)) {
                                    Activity currentActivity = AppContext.getCurrentActivity();
                                    if (currentActivity!=null&&!currentActivity.isFinishing()){
                                        // 展示封禁原因
                                        reportBlockCode(errCode);
                                        MetaSDK.getInstance().clearCache(currentActivity.getApplicationContext());
                                    }
                                }
                            }

                            @Override
                            public void onSuccess(MetaUser user) {
                                LogUtil2.info("AegisHelper", "registerUser onFinish: " + user);
                                setRegistering(false);
                                // The registered user's id is kept in CacheManager2 as the meta
                                // local user id.
                                CacheManager2.instance.setMetaLocalUserId(context, user.getUserId());
                                RangersAppLogHelper.setProfileAegisId(getAegisId2(context));
                            }
                        });
                    }else{
                        setRegistering(false);
                    }
                }
            });
        }
    }

    /**
     * The SM id is written to the profile at most once, guarded by a persisted flag. An empty id
     * returns early without setting that flag.
     */
    public static void saveSmId(Context context, String shuMengId) {
        if (TextUtils.isEmpty(shuMengId)) {
            return;
        }
        CacheManager2 cacheManager2 = CacheManager2.instance;
        if (cacheManager2.isHaveReportSmId(context)) {
            return;
        }
        RangersAppLogHelper.setProfileSmid(shuMengId);
        cacheManager2.setHaveReportSmId(context, true);
    }

    /**
     * The Notifier is built on the main thread because this runs inside an SDK callback. The
     * current activity is read again there, so it may differ from the one checked by the caller.
     * The message is just the number, so code 1003 shows "1003". The profile flag is set right
     * away on the calling thread.
     */
    public static void reportBlockCode(int errorCode) {
        HandlerUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                Notifier notifier = new Notifier(AppContext.getCurrentActivity());
                notifier.setMessage(String.valueOf(errorCode));
                notifier.show();
            }
        });
        RangersAppLogHelper.setProfileBlockUser(true);
    }

    /**
     * Returns the value just assigned; the callers shown ignore it.
     */
    public static boolean setRegistering(boolean isRegistering) {
        return AegisHelper.isRegistering = isRegistering;
    }

    /**
     * Unlike registerIfNeed, this uses no flag and runs even when an id exists. The profile
     * receives the callback's id even if it is empty, while the PlayWell branch rereads the id
     * through getSmId.
     */
    public static void refreshSmId(final Context context) {
        if (!AegisHelper.hasInit2()) {
            AegisHelper.initAegis(context);
        }
        AegisSDK.getInstance().querySMId(context, false, new SMListener() {
            @Override
            public void onFinish(String shuMengId) {
                RangersAppLogHelper.setProfileSmid(shuMengId);
                RangersAppLogHelper.setProfileAegisId(AegisHelper.getAegisId2(context));
                LogUtil2.info("AegisHelper", "refreshShuMeng onFinish, shuMengId: " + shuMengId);
                String playwellUserId = PlayWellUserManager.getInstance().getPlayWellUId(context);

                if (TextUtils.isEmpty(playwellUserId)) {
                    MetaUserManager.getInstance().updateDeviceInfo(context, new MetaUserManager.UpdateDeviceInfoListener() {
                        @Override
                        public void onSuccess() {
                            LogUtil2.info("AegisHelper", "updateDeviceInfo onSuccess");
                        }

                        @Override
                        public void onFail(MetaError error) {
                            LogUtil2.info("AegisHelper", "updateDeviceInfo onFail: "+error);
                        }
                    });
                } else {
                    PlayWellUserManager.getInstance().updateInfo(context,
                            playwellUserId,
                            new PlayWellUserManager.UpdateInfoParams().setShuMengId(getSmId(context)),
                            new PlayWellUserManager.UpdateInfoListener() {
                                @Override
                                public void onSuccess() {
                                    LogUtil2.info("AegisHelper", "PlayWellUserManager updateInfo onSuccess: ");
                                }

                                @Override
                                public void onFail(MetaResult metaResult) {
                                    LogUtil2.warn("AegisHelper", "PlayWellUserManager updateInfo onFail, " +
                                            "code: " + metaResult.getCode() + ", message: " + metaResult.getMessage());
                                }
                            });
                }
            }
        });
    }
}
