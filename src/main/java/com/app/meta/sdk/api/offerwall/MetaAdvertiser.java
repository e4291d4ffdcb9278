/*
 * Model of one offerwall advertiser, filled by Gson through the @SerializedName keys, plus logic
 * that sorts its offers by category and status. Most lookups scan the offers list with
 * categoryMatches, where the query may name several comma-separated categories.
 * getOfferListExcludeInstall drops the install offer and the plain use_time offers, and status
 * searches and hasStarted work on that reduced list. The install offer and the local install time
 * are cached in transient fields, so they live only in memory. equals and hashCode depend on the
 * id alone.
 */
package com.app.meta.sdk.api.offerwall;

import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.core.util.AppUtil;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.TimeUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class MetaAdvertiser implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * May be empty; getOfferWallId then falls back to the SDK init config.
     */
    @SerializedName("offerwall_id")
    private String offerWallId;
    /**
     * The only field used by equals and hashCode.
     */
    @SerializedName("advertiser_id")
    private long id;
    @SerializedName("package_name")
    private String packageName;
    @SerializedName("advertiser_name")
    private String advertiserName;
    @SerializedName("icon_url")
    private String iconUrl;
    @SerializedName("description")
    private String description;
    @SerializedName("detail_description")
    private String detailDescription;
    @SerializedName("developer")
    private String developer;
    @SerializedName("title")
    private String title;
    /**
     * Null when the JSON lacks it; getMaterial then returns a new empty Material on each call
     * instead of storing one.
     */
    @SerializedName("material")
    private Material material;
    @SerializedName("gem_amount")
    private int gemAmount;
    /**
     * Kept as float; getTotalAssetAmount truncates it to int before subtracting the install
     * reward.
     */
    @SerializedName("total_asset")
    private float totalAsset;
    /**
     * Epoch milliseconds; any value above 0 counts as active in hasActive.
     */
    @SerializedName("active_time_ms")
    private long activeTime;

    @SerializedName("status")
    private String status;

    /**
     * Holds one of the ActiveStatus codes; getActiveStatusString turns it into a name.
     */
    @SerializedName("active_status")
    private int activeStatus;

    @SerializedName("player_level")
    @Deprecated
    private String playerLevel;

    @SerializedName("genre")
    private String genre;

    @SerializedName("real_installs")
    private long realInstalls;

    @SerializedName("score")
    private float score;

    @SerializedName("monetization")
    private String monetization;

    /**
     * Holds an AppStoreType code. An unknown code prints as an empty name and still counts as an
     * APK type, because isApkType only rules out Form.
     */
    @SerializedName("ast")
    private int appStoreType;

    /**
     * Tracking lists are handed out as the same list objects and stay null when absent from the
     * JSON.
     */
    @SerializedName("tracking_url_click")
    private ArrayList<String> clickTrackingUrls;
    @SerializedName("tracking_url_imp")
    private ArrayList<String> impTrackingUrls;
    @SerializedName("tracking_url_list_click")
    private ArrayList<String> listClickTrackingUrls;
    @SerializedName("tracking_url_detail_imp")
    private ArrayList<String> detailImpTrackingUrls;
    @SerializedName("tracking_url_event")
    private ArrayList<String> eventTrackingUrls;

    @SerializedName("timestamp")
    private long timeStamp;

    @SerializedName("total_duration")
    private long totalDuration;

    @SerializedName("today_duration")
    private long todayDuration;

    @SerializedName("rt_id")
    private String requestTrackingId;

    @SerializedName("click_url")
    private String clickUrl;

    /**
     * May be null. Every method that walks it checks for null first or works on copyOfferList.
     */
    @SerializedName("offers")
    private ArrayList<MetaOffer> offers;

    /**
     * Transient, so Java serialization and Gson both skip it; it exists only on the object it was
     * set on.
     */
    public transient Object customData;

    /**
     * Cache filled by getInstallOffer and never cleared. Being transient, it starts empty again on
     * a deserialized copy.
     */
    public transient MetaOffer installOffer;
    /**
     * -1 means not looked up yet. A lookup that throws leaves -1, so the next getInstallTime call
     * tries again. Any returned value, even 0, is kept and never refreshed.
     */
    public transient long localInstallTime = -1L;

    @SerializedName("finish_code")
    private int finishCode;

    @SerializedName("sdk_can_start_duration_offer")
    private boolean canStartDuration;

    /**
     * True only when the list exists and holds at least one offer.
     */
    public boolean hasOffer() {
        return !(offers == null || offers.isEmpty());
    }

    public boolean hasOffer(String category) {
        if (offers == null || offers.isEmpty()) {
            return false;
        } else {
            for (MetaOffer offer : offers) {
                if (categoryMatches(category, offer.getCategory())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Codes outside AppStoreType give an empty string rather than an error.
     */
    public static String getAppStoreTypeString(int type) {
        String typeString = "";
        switch (type) {
            case AppStoreType.GooglePlay:
                typeString = "GooglePlay";
                break;
            case AppStoreType.Form:
                typeString = "Form";
                break;
            case AppStoreType.OfflineApk:
                typeString = "OfflineApk";
                break;
            default:
                break;
        }
        return typeString;
    }

    public static boolean isFormType(int appStoreType) {
        return appStoreType == AppStoreType.Form;
    }

    public static boolean isOfflineApkType(int appStoreType) {
        return appStoreType == AppStoreType.OfflineApk;
    }

    /**
     * Returns the first match in list order, or null when there is no list or no match.
     */
    public final MetaOffer findFirstOfferByCategory(String category) {
        if (offers != null) {
            for (MetaOffer offer : offers) {
                if (categoryMatches(category, offer.getCategory())) {
                    return offer;
                }
            }
        }
        return null;
    }

    /**
     * Shallow copy: removing items from the result leaves offers untouched, but the MetaOffer
     * objects are shared.
     */
    public final ArrayList<MetaOffer> copyOfferList() {
        ArrayList<MetaOffer> list = offers != null
                ? new ArrayList<>(offers)
                : new ArrayList<MetaOffer>();
        return list;
    }

    // category may hold several comma-separated categories
    public final boolean categoryMatches(String category, String offerCategory) {
        // Each part must equal the offer category exactly, and nothing is trimmed. For example,
        // "use_time_v2,activate" matches an activate offer, but "use_time_v2, activate" does not.
        // A null query throws; a null offer category matches nothing.
        String[] categoryArray = category.split(",");
        for (String item : categoryArray) {
            if (item.equals(offerCategory)) {
                return true;
            }
        }
        return false;
    }

    public boolean canStartDurationOffer() {
        return canStartDuration;
    }

    public interface AppStoreType {
        int GooglePlay = 1;
        int Form = 2;
        int OfflineApk = 3;
    }

    /**
     * Keeps overwriting on each match, so the result is the last matching offer in list order.
     */
    public final MetaOffer findLastOfferByCategory(String category) {
        MetaOffer lastOffer = null;
        if (offers != null) {
            for (MetaOffer offer : offers) {
                if (categoryMatches(category, offer.getCategory())) {
                    lastOffer = offer;
                }
            }
        }
        return lastOffer;
    }


    /**
     * Substring test on the query, so one query can list several statuses. For example,
     * "ongoing,rewarding" returns the first offer in either state. An offer with an empty status
     * matches any query. Install and use_time offers are never searched.
     */
    public final MetaOffer findOfferByStatus(String status) {
        for (MetaOffer offer : getOfferListExcludeInstall()) {
            if (status.contains(offer.getStatus())) {
                return offer;
            }
        }
        return null;
    }

    /**
     * Identity is the id only; two advertisers with the same id but different offers are equal,
     * and getClass keeps subclasses unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MetaAdvertiser other = (MetaAdvertiser) obj;
        return id == other.id;
    }

    /**
     * Always returns a new list, empty when nothing matches, never null.
     */
    public final ArrayList<MetaOffer> getOffersByCategory(String category) {
        ArrayList<MetaOffer> offerList = new ArrayList<>();
        if (offers != null) {
            for (MetaOffer offer : offers) {
                if (categoryMatches(category, offer.getCategory())) {
                    offerList.add(offer);
                }
            }
        }
        return offerList;
    }

    public ArrayList<MetaOffer> getActivationOfferList() {
        return getOffersByCategory("activate");
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    /**
     * Codes outside ActiveStatus leave the result empty.
     */
    public String getActiveStatusString() {
        String statusString = "";
        switch (activeStatus) {
            case ActiveStatus.UnKnown:
                statusString = "UnKnown";
                break;
            case ActiveStatus.Fail:
                statusString = "Fail";
                break;
            case ActiveStatus.Success:
                statusString = "Success";
                break;
            case ActiveStatus.OnGoing:
                statusString = "OnGoing";
                break;
            case ActiveStatus.UnSupport:
                statusString = "UnSupport";
                break;
        }
        return statusString;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public int getAppStoreType() {
        return appStoreType;
    }

    public String getAppStoreTypeString() {
        return getAppStoreTypeString(getAppStoreType());
    }

    public MetaOffer getCanStartActivationOffer() {
        return getCanStartOffer("activate");
    }

    public MetaOffer getCanStartDurationOffer() {
        return getCanStartOffer("use_time_v2");
    }

    public MetaOffer getCanStartOffer(String category) {
        if (offers == null) {
            return null;
        }
        for (MetaOffer offer : offers) {
            // Uses contains instead of categoryMatches, so the offer category only has to appear
            // inside the query. For example, "use_time_v2".contains("use_time") is true, so a
            // startable use_time offer also satisfies getCanStartDurationOffer.
            if (offer.isCanStart() && category.contains(offer.getCategory())) {
                return offer;
            }
        }
        return null;
    }

    public ArrayList<String> getClickTrackingUrlList() {
        return clickTrackingUrls;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public Object getCustomData() {
        return customData;
    }

    /**
     * 0 when there is no use_time_v2 offer.
     */
    public long getDailyMaxDuration() {
        final MetaOffer offer = getFirstDurationV2Offer();
        return offer != null ? offer.getDailyMaxDuration() : 0L;
    }

    public String getDescription() {
        return description;
    }

    public String getDetailDescription() {
        return detailDescription;
    }

    public ArrayList<String> getDetailImpTrackingUrlList() {
        return detailImpTrackingUrls;
    }

    public String getDeveloper() {
        return developer;
    }

    public ArrayList<MetaOffer> getDurationOfferList() {
        return getOffersByCategory("use_time_v2");
    }

    public ArrayList<String> getEventTrackingUrlList() {
        return eventTrackingUrls;
    }

    public int getFinishCode() {
        return finishCode;
    }

    /**
     * Sum of the asset amounts of finished, non-install offers.
     */
    public int getFinishedAssetAmount() {
        int finishedAssetAmount = 0;
        ArrayList<MetaOffer> offerList = copyOfferList();
        for (MetaOffer offer : offerList) {
            try {
                if (offer.isFinishedStatus() && !offer.isInstallCategory()) {
                    finishedAssetAmount += offer.getAssetAmount();
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return finishedAssetAmount;
    }

    public String getFinishedAssetAmountString() {
        // Uses the default locale's grouping, so 12345 becomes "12,345" under an English locale.
        return NumberFormat.getInstance(Locale.getDefault()).format(getFinishedAssetAmount());
    }

    public MetaOffer getFinishedDurationV2Offer() {
        if (offers != null) {
            for (MetaOffer offer : offers) {
                if (offer.isDurationV2Category() && offer.isFinishedStatus()) {
                    return offer;
                }
            }
        }
        return null;
    }

    public MetaOffer getFirstActivationOffer() {
        return findFirstOfferByCategory("activate");
    }

    /**
     * Searches the same category as getFirstDurationV2Offer, so the two always return the same
     * offer.
     */
    public MetaOffer getFirstDurationOffer() {
        return findFirstOfferByCategory("use_time_v2");
    }

    public MetaOffer getFirstDurationV2Offer() {
        return findFirstOfferByCategory("use_time_v2");
    }

    public MetaOffer getFirstNonInstallOffer() {
        // Builds a two-item query, so whichever use_time_v2 or activate offer comes first in list
        // order is returned.
        return findFirstOfferByCategory("use_time_v2" + "," + "activate");
    }

    public MetaOffer getFirstValidOffer() {
        if (offers != null) {
            for (MetaOffer offer : offers) {
                // Null entries are skipped here, unlike in the category searches.
                if (offer != null && offer.isFirstValid()) {
                    return offer;
                }
            }
        }
        return null;
    }

    public int getGemAmount() {
        return gemAmount;
    }

    public String getGemAmountString() {
        return NumberFormat.getInstance(Locale.getDefault()).format(getGemAmount());
    }

    public String getGenre() {
        return genre;
    }

    public String getIconUrl() {
        return iconUrl != null ? iconUrl.trim() : "";
    }

    public long getId() {
        return id;
    }

    public ArrayList<String> getImpTrackingUrlList() {
        return impTrackingUrls;
    }

    public long getInstallCount() {
        return realInstalls;
    }

    public MetaOffer getInstallOffer() {
        // Caches only a found offer. When there is no install offer the field stays null, and the
        // search runs again on every call.
        return installOffer != null
                ? installOffer
                : (installOffer = findFirstOfferByCategory("install"));
    }

    /**
     * Local installation time or server completion time
     */
    public long getInstallTime(Context context) {
        // The local time comes from AppUtil.getFirstInstallTime for packageName and is looked up
        // at most once per object.
        if (localInstallTime == -1L) {
            try {
                this.localInstallTime = AppUtil.getFirstInstallTime(context, packageName);
                LogUtil.d("Advertiser", "name: " + getName() + ", localInstallTime: " + localInstallTime);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        long serverInstallTime = 0;
        MetaOffer installOffer = getInstallOffer();
        if (installOffer != null) {
            serverInstallTime = installOffer.getCompleteTime();
            // The server time falls back from completion time to asset time when the former is 0
            // or negative.
            if (serverInstallTime <= 0) {
                serverInstallTime = installOffer.getAssetTime();
            }
        }
        LogUtil.d("Advertiser", "serverInstallTime: " + serverInstallTime);

        // The local time wins when it is positive and not later than the server time, or when the
        // server time is missing. For example, local 1000 and server 2000 give 1000; local 3000
        // and server 2000 give 2000; local -1 and server 2000 give 2000. With neither available,
        // the result is the server value of 0.
        long installTime = this.localInstallTime > 0
                && (serverInstallTime <= 0 || this.localInstallTime <= serverInstallTime)
                ? this.localInstallTime : serverInstallTime;

        LogUtil.d("Advertiser", "realInstallTime: " + TimeUtil.getFormatTime(installTime, "yyyy-MM-dd HH:mm:ss"));

        return installTime;
    }

    public MetaOffer getLastDurationOffer() {
        return findLastOfferByCategory("use_time_v2");
    }

    public ArrayList<String> getListClickTrackingUrlList() {
        return listClickTrackingUrls;
    }

    public Material getMaterial() {
        // Returns a fresh empty Material each time when the field is null, so changes to that
        // instance are not kept.
        return material == null ? new Material() : material;
    }

    public String getMonetization() {
        return monetization;
    }

    public String getName() {
        // The title is used unless it is null or empty; setName only writes advertiserName, so it
        // shows only when there is no title.
        return !TextUtils.isEmpty(title)
                ? title : advertiserName;
    }

    public MetaOffer getOffer(long offerId) {
        if (offers != null) {
            for (MetaOffer offer : offers) {
                // Null entries are skipped; the result is null when no offer has this id.
                if (offer != null && offer.getId() == offerId) {
                    return offer;
                }
            }
        }
        return null;
    }

    public ArrayList<MetaOffer> getOfferList() {
        return getOfferListExcludeInstall();
    }

    public ArrayList<MetaOffer> getOfferListExcludeInstall() {
        // Removal relies on MetaOffer equality. removeAll strips only the exact category
        // "use_time", so use_time_v2 offers remain.
        ArrayList<MetaOffer> list = copyOfferList();
        list.remove(getInstallOffer());
        list.removeAll(getOffersByCategory("use_time"));
        return list;
    }

    public String getOfferWallId() {
        // An empty id here reads the wall id from the MetaSDK init config on each call.
        return !TextUtils.isEmpty(offerWallId) ? offerWallId : MetaSDK.getInstance().getInitConfig().getOfferWallId();
    }

    public MetaOffer getOnGoingOffer() {
        return findOfferByStatus("ongoing");
    }

    public String getPackageName() {
        return packageName;
    }

    @Deprecated
    public String getPlayerLevel() {
        return playerLevel;
    }

    public MetaOffer getPrivilegeOffer() {
        return findFirstOfferByCategory("privilege");
    }

    public String getRequestTrackingId() {
        return requestTrackingId;
    }

    /**
     * Only use_time_v2 offers are searched, and the status must equal "rewarding" exactly, unlike
     * the substring test in getRewardingOffer.
     */
    public MetaOffer getRewardingDurationOffer() {
        for (MetaOffer offer : getDurationOfferList()) {
            String status = offer.getStatus();
            if ("rewarding".equals(status)) {
                return offer;
            }
        }
        return null;
    }

    public MetaOffer getRewardingOffer() {
        return findOfferByStatus("rewarding");
    }

    public float getScore() {
        return score;
    }

    public MetaOffer getSignInOffer() {
        return findFirstOfferByCategory("sign_in");
    }

    public MetaOffer getStartOffer() {
        // Order of choice: the install offer while it is still in init status, then a startable
        // use_time_v2 offer, then a startable activation offer.
        MetaOffer installOffer = getInstallOffer();
        if (installOffer != null && installOffer.isInitStatus()) {
            return installOffer;
        }
        return getStartOfferExcludeInstall();
    }

    public MetaOffer getStartOfferExcludeInstall() {
        MetaOffer offer = getCanStartDurationOffer();
        if (offer == null) {
            offer = getCanStartActivationOffer();
        }
        return offer;
    }

    public String getStatus() {
        return status;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getTodayDuration() {
        return todayDuration;
    }

    public int getTotalAssetAmount() {
        // The cast truncates toward zero before the install reward is subtracted. For example,
        // totalAsset 150.9 and an install offer worth 50 give 150 - 50 = 100.
        int assetAmountExcludeInstall = (int) totalAsset;
        MetaOffer installOffer = getInstallOffer();
        if (installOffer != null) {
            assetAmountExcludeInstall -= installOffer.getAssetAmount();
        }
        return assetAmountExcludeInstall;
    }

    public String getTotalAssetAmountString() {
        return NumberFormat.getInstance(Locale.getDefault()).format(getTotalAssetAmount());
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public boolean hasActivationOffer() {
        return hasOffer("activate");
    }

    public boolean hasActive() {
        return activeTime > 0;
    }

    /**
     * @param time unit: millisecond
     */
    public boolean hasActiveInDay(long time) {
        // The active time must be positive and fall on the same day as the given time.
        return hasActive() && TimeUtil.isSameDay(activeTime, time);
    }

    public boolean hasDurationOffer() {
        return hasOffer("use_time_v2");
    }

    public boolean hasDurationV2Offer() {
        return hasOffer("use_time_v2");
    }

    /**
     * Looks at every offer, use_time ones included, and checks only the day of the asset time, not
     * the status.
     */
    public boolean hasFinishNonInstallOfferInDay(long time) {
        if (offers != null) {
            for (MetaOffer offer : offers) {
                if (!offer.isInstallCategory() && TimeUtil.isSameDay(offer.getAssetTime(), time)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasInstallInDay(Context context, long time) {
        long installTime = getInstallTime(context);
        return TimeUtil.isSameDay(installTime, time);
    }

    public boolean hasInstallOffer() {
        return hasOffer("install");
    }

    public boolean hasInstalled(Context context) {
        return AppUtil.hasInstalled(context, packageName);
    }

    public boolean hasOnGoingOffer() {
        return getOnGoingOffer() != null;
    }

    public boolean hasPrivilegeOffer() {
        return hasOffer("privilege");
    }

    public boolean hasRewardingOffer() {
        return getRewardingOffer() != null;
    }

    public boolean hasStarted() {
        for (MetaOffer offer : getOfferList()) {
            // Since && binds tighter than ||, this reads: not an install offer, and either out of
            // init status or a duration offer in init that already has time recorded.
            if (!offer.isInstallCategory()
                    && (!offer.isInitStatus()
                    || offer.isDurationCategory() && offer.getCurrentTime() > 0)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits, as Long.hashCode does, which keeps it consistent with
        // equals.
        return (int) (id ^ (id >>> 32));
    }

    public boolean isActiveFailStatus() {
        return getActiveStatus() == ActiveStatus.Fail;
    }

    public boolean isActiveUnKnownStatus() {
        return getActiveStatus() == ActiveStatus.UnKnown;
    }

    public boolean isApkType() {
        // True for OfflineApk, GooglePlay and any unknown code; only Form is excluded.
        return !isFormType();
    }

    public boolean isApkTypeAndHasInstalled(Context context) {
        return isApkType() && hasInstalled(context);
    }


    public boolean isFinishedStatus() {
        return Status.Finished.equals(status);
    }

    public boolean isFormType() {
        return isFormType(getAppStoreType());
    }

    public boolean isInitStatus() {
        return Status.Init.equals(status);
    }

    public boolean isInstalledToday(Context context) {
        return TimeUtil.isSameDay(getInstallTime(context), System.currentTimeMillis());
    }

    public boolean isOfflineApkType() {
        return isOfflineApkType(getAppStoreType());
    }

    public boolean isOnGoingStatus() {
        return Status.OnGoing.equals(status);
    }

    public void setActiveStatus(int activeStatus) {
        this.activeStatus = activeStatus;
    }

    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }

    public void setCanStartDurationOffer(boolean canStartDuration) {
        this.canStartDuration = canStartDuration;
    }

    public void setCustomData(Object customData) {
        this.customData = customData;
    }

    public void setEventTrackingUrlList(ArrayList<String> eventTrackingUrlList) {
        this.eventTrackingUrls = eventTrackingUrlList;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.advertiserName = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRequestTrackingId(String requestTrackingId) {
        this.requestTrackingId = requestTrackingId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // The install offer shown here is the cached one, so it prints null until getInstallOffer
        // has been called.
        return "MetaAdvertiser{" +
                "mOfferWallId=" + offerWallId +
                ", mId=" + id +
                ", mPackageName='" + packageName + '\'' +
                ", mTitle='" + title + '\'' +
                ", mTotalAsset=" + totalAsset +
                ", mGemAmount=" + gemAmount +
                ", mStatus='" + status + '\'' +
                ", mFinishCode=" + finishCode +
                ", mActiveStatus=" + getActiveStatusString() +
                ", mActiveTime=" + activeTime +
                ", mPlayerLevel='" + playerLevel + '\'' +
                ", mGenre='" + genre + '\'' +
                ", mAppStoreType=" + getAppStoreTypeString(appStoreType) +
                ", mInstallOffer=" + installOffer +
                ", mLocalInstallTime=" + localInstallTime +
                '}';
    }

    /**
     * String values that the status field is compared against with equals; the comparison is
     * case-sensitive.
     */
    public interface Status {
        String Init = "init";
        String OnGoing = "ongoing";
        String Finished = "finished";
        String All = "all";

        interface FinishCode {
            int Normal = 200;
            int Attribution_Offer_Expired = 300;
        }
    }

    public interface Genre {
        String Casino = "Casino";
        String Card = "Card";
        String Casual = "Casual";
        String Puzzle = "Puzzle";
        String Word = "Word";
    }

    public interface ActiveStatus {
        int UnKnown = 0;
        int Fail = 3;
        int Success = 2;
        int OnGoing = 1;
        int UnSupport = -1;
    }

    /**
     * Image and video URLs, each returned trimmed, or "" when absent, so callers never get null.
     */
    public static class Material implements Serializable {

        @SerializedName("id")
        private String id;
        @SerializedName("image_url")
        private String imageUrl;
        @SerializedName("video_url")
        private String videoUrl;

        public String getImageUrl() {
            return imageUrl != null ? imageUrl.trim() : "";
        }

        public String getVideoUrl() {
            return videoUrl != null ? videoUrl.trim() : "";
        }

        @Override
        public String toString() {
            return "Material{" +
                    "mId='" + id + '\'' +
                    ", mImageUrl='" + imageUrl + '\'' +
                    ", mVideoUrl='" + videoUrl + '\'' +
                    '}';
        }
    }

}
