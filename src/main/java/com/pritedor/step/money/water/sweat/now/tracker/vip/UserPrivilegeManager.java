/*
 * Singleton that holds the user's privilege in a LiveData and decides whether to fetch it from the
 * server at all. init seeds the value from the SDK's stored copy, then reads a cached enable flag,
 * or fetches it from ToolKits user data when no cache exists. dealRichOxData turns that flag, or
 * failing it the Remote Config privilege, into either a fetch or a disabled status of 0. Each
 * successful fetch goes through savePrivilege, which publishes the value, writes the flag back and
 * may show the level-up dialog.
 */
package com.pritedor.step.money.water.sweat.now.tracker.vip;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.app.meta.sdk.api.common.MetaError;
import com.app.meta.sdk.api.user.MetaUserManager;
import com.app.meta.sdk.api.user.MetaUserPrivilege;
import com.app.meta.sdk.core.util.handlerthread.HandlerThreadManager;
import com.app.meta.sdk.richox.toolkits.ToolKits;
import com.app.meta.sdk.richox.toolkits.userdata.GetUserDataListener;
import com.app.meta.sdk.richox.toolkits.userdata.UserData;
import com.app.meta.sdk.richox.toolkits.userdata.UserDataResponse;
import com.app.meta.sdk.ui.privilege.Privilege;
import com.app.meta.sdk.ui.privilege.PrivilegeLevelUpDialog;
import com.app.meta.sdk.ui.privilege.PrivilegeManager;
import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.event.rangersapplog.RangersAppLogHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

public class UserPrivilegeManager {

    public final String logTag = "UserPrivilegeManager";
    public static final UserPrivilegeManager INSTANCE = new UserPrivilegeManager();

    public Context context;
    /**
     * True while a requestPrivilege call is in flight. requestPrivilege2 checks it to avoid
     * overlapping calls; initPrivilege sets it without checking.
     */
    public boolean initializing;
    public String userDataKey = "user_privilege";
    public final MutableLiveData<MetaUserPrivilege> privilegeData = new MutableLiveData<>();
    /**
     * Set from the stored privilege in init. While it is -1, savePrivilege neither shows the
     * level-up dialog nor updates it.
     */
    public int lastLevel = -1;

    /**
     * A value of -1 means the question is still open. dealRichOxData sets 0 when nothing enables
     * privileges, and savePrivilege copies any other value onto each fetched privilege.
     */
    public int status = -1;

    public int retryCount;
    public final int retryBaseDelay = 3000;
    public final int retryMaxDelay = 60000;
    public PrivilegeLevelUpDialog levelUpDialog;

    static public UserPrivilegeManager getInstance() {
        return INSTANCE;
    }

    public MutableLiveData<MetaUserPrivilege> getPrivilegeData() {
        return privilegeData;
    }

    public UserPrivilegeManager() {
    }

    /**
     * Must run before the other methods, which use context. It keeps the application context, so
     * the singleton holds no Activity. The Remote Config default goes to PrivilegeManager first.
     * The stored privilege, if any, seeds lastLevel and privilegeData, and LiveData.setValue needs
     * the main thread.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        VipUtil.registerTabListListener();
        PrivilegeManager.getInstance().setShowSpeedUpTextView(false);

        // Set default Privilege from Firebase Remote config at first.
        PrivilegeManager.getInstance().setPrivilege(RemoteConfigHelper.getInstance().getPrivilege());

        MetaUserPrivilege privilege = MetaUserManager.getInstance().getPrivilege(this.context);
        if (privilege != null) {
            this.lastLevel = privilege.getCurrentLevel();
            this.privilegeData.setValue(privilege);
        }
        String cacheRichOXData = CacheManager2.instance.getRichoxUserPrivilege(this.context);
        LogUtil2.log(logTag, "cacheRichOXData: " + cacheRichOXData);
        if (!TextUtils.isEmpty(cacheRichOXData)) {
            dealRichOxData(cacheRichOXData);
        } else {
            requestRichOxData();
        }
    }

    /**
     * Fetch used once privileges are known to be enabled. A failure reschedules it through
     * retryInit. A success goes to savePrivilege tagged "Normal".
     */
    public final void initPrivilege() {
        LogUtil2.log(logTag, "initPrivilege");
        this.initializing = true;
        MetaUserManager.getInstance().requestPrivilege(this.context, new MetaUserManager.RequestPrivilegeListener() {
            @Override
            public void onFail(MetaError metaError) {
                LogUtil2.log(logTag, "requestPrivilege onFail: " + metaError);
                // The retry is posted with a delay, so initializing is already false when
                // initPrivilege runs again.
                retryInit();
                initializing = false;
            }

            @Override
            public void onSuccess(MetaUserPrivilege metaUserPrivilege) {
                LogUtil2.log(logTag, "requestPrivilege onSuccess: " + metaUserPrivilege);
                savePrivilege(metaUserPrivilege, "Normal");
                initializing = false;
            }
        });
    }

    /**
     * One-shot refresh with no retry. It is skipped when privileges were found disabled (status 0)
     * or while a request is in flight.
     */
    public void requestPrivilege2() {
        if (status == 0) return;
        if (initializing) return;
        initializing = true;
        MetaUserManager.getInstance().requestPrivilege(this.context, new MetaUserManager.RequestPrivilegeListener() {
            @Override
            public void onFail(MetaError metaError) {
                LogUtil2.log(logTag, "requestPrivilege onFail: " + metaError);
                initializing = false;
            }

            @Override
            public void onSuccess(MetaUserPrivilege metaUserPrivilege) {
                LogUtil2.log(logTag, "requestPrivilege onSuccess: " + metaUserPrivilege);
                savePrivilege(metaUserPrivilege, "Normal");
                initializing = false;
            }
        });
    }

    public final void retryInit() {
        retryCount++;
        // Linear backoff with a cap, since retryCount only grows here. Retry 1 waits 3000 ms,
        // retry 5 waits 15000 ms, and retry 20 onward waits 60000 ms.
        int delay = Math.min(retryCount * retryBaseDelay, retryMaxDelay);
        LogUtil2.log(logTag, "retryInit delay: " + delay + "ms");
        HandlerThreadManager.INSTANCE.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initPrivilege();
            }
        }, delay);
    }

    /**
     * A non-empty value is cached before it is processed, so the next init takes the cached path.
     * An empty value is processed as "", which falls through to the Remote Config check. A null
     * UserData does nothing, leaving status at -1.
     */
    public final void requestRichOxData() {
        ToolKits.getInstance().getUserData(context, userDataKey, new GetUserDataListener() {
            @Override
            public void onFinish(UserDataResponse userDataResponse) {
                UserData userData = userDataResponse.getData();
                LogUtil2.log(logTag, "requestRichOXData, userData: " + userData);
                if (userData != null) {
                    String value = userData.getValue();
                    LogUtil2.log(logTag, "requestRichOXData, value: " + value);
                    if (!TextUtils.isEmpty(value)) {
                        CacheManager2.instance.setRichoxUserPrivilege(context, value);
                        dealRichOxData(value);
                    } else {
                        dealRichOxData("");
                    }
                }
            }
        });
    }

    public final void dealRichOxData(String cacheRichOXData) {
        LogUtil2.log(logTag, "dealRichOXData: " + cacheRichOXData);
        UserPrivilegeFlag richOXUserPrivilege = null;
        try {
            // A parse failure, whether Exception or Error, is printed and treated like an absent
            // flag.
            if (!TextUtils.isEmpty(cacheRichOXData)) {
                richOXUserPrivilege = new Gson().fromJson(cacheRichOXData, UserPrivilegeFlag.class);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // An enabled stored flag wins, then an enabled Remote Config privilege. Only when both
        // fail is status set to 0.
        if (richOXUserPrivilege != null && richOXUserPrivilege.isEnable()) {
            initPrivilege();
            return;
        }

        Privilege privilege = RemoteConfigHelper.getInstance().getPrivilege();
        LogUtil2.log(logTag, "RemoteConfig: " + privilege);
        if (privilege != null && privilege.isEnable()) {
            initPrivilege();
            return;
        }

        this.status = 0;
        // Re-publishes the current privilege with status 0 so observers see the disabled state. If
        // nothing was published yet, only the field changes.
        MetaUserPrivilege userPrivilege = this.privilegeData.getValue();
        if (userPrivilege != null) {
            userPrivilege.setStatus(this.status);
            this.privilegeData.setValue(userPrivilege);
        }
    }

    /**
     * Shows at most one dialog at a time, and only with a current Activity that is not finishing.
     */
    public void showLevelUpDialog(MetaUserPrivilege privilege) {
        if (levelUpDialog != null && levelUpDialog.isShowing()) return;
        Activity activity = AppContext.getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            levelUpDialog = new VipLevelUpDialog(activity).setUserPrivilege(privilege);
            this.levelUpDialog.show();
        }
    }

    /**
     * The event report compares with the previously published value, while the dialog compares
     * with lastLevel. For example, with lastLevel 1 and a fetched level 2, both fire and lastLevel
     * becomes 2, so a later level-2 fetch shows no dialog.
     */
    public void savePrivilege(MetaUserPrivilege metaUserPrivilege, String from) {
        if (this.status != -1) {
            metaUserPrivilege.setStatus(this.status);
        }
        MetaUserPrivilege lastPrivilege = this.privilegeData.getValue();
        if (lastPrivilege != null) {
            if (metaUserPrivilege.getCurrentLevel() > lastPrivilege.getCurrentLevel()) {
                EventReporter.reportPrivilegeLevelUpdate(context, lastPrivilege.getCurrentLevel(), metaUserPrivilege, from);
            }
        }
        this.privilegeData.setValue(metaUserPrivilege);

        RangersAppLogHelper.setProfilePrivilege(metaUserPrivilege);

        // Writes {"enable": isEnableStatus()} to both the local cache and user data under
        // userDataKey, which init and requestRichOxData read on the next start.
        UserPrivilegeFlag richOXUserPrivilege = new UserPrivilegeFlag();
        richOXUserPrivilege.setEnable(metaUserPrivilege.isEnableStatus());
        String privilegeValue = new Gson().toJson(richOXUserPrivilege);
        LogUtil2.log(logTag, "save RichOXUserPrivilege: " + privilegeValue);
        CacheManager2.instance.setRichoxUserPrivilege(this.context, privilegeValue);
        ToolKits.getInstance().saveUserData(this.context, userDataKey, privilegeValue);
        if (lastLevel != -1 && metaUserPrivilege.getCurrentLevel() > lastLevel) {
            lastLevel = metaUserPrivilege.getCurrentLevel();
            showLevelUpDialog(metaUserPrivilege);
        }
    }

}
