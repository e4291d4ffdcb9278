/*
 * Holds the withdraw configuration as Gson-mapped, Serializable data: a list of per-country
 * Configs, each listing the Channels offered there. The lookups by country, channel name and
 * voucher type compare ignoring case and return the first match, or null. A Channel carries its
 * type, the pee_* values, a display name, an icon URL and optional title and description text.
 * Title and description fall back to string resources when empty. The static showIcon helpers load
 * a channel's icon with Glide, using a default drawable as placeholder.
 */
package com.app.meta.sdk.richox.withdraw.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.core.util.LogUtil;
import com.bumptech.glide.Glide;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WithdrawConfig implements Serializable {
    /**
     * Filled from the withdraw_config JSON array, and null when that key is absent.
     */
    @SerializedName("withdraw_config")
    private List<Config> configList;

    /**
     * Returns null for an empty list or an empty country. Otherwise it returns the first entry
     * whose country matches ignoring case, so "us" finds "US".
     */
    public Config getConfig(String country) {
        if (configList == null || configList.isEmpty()) return null;
        if (TextUtils.isEmpty(country)) return null;
        for (Config config : configList) {
            if (country.equalsIgnoreCase(config.getCountry())) {
                return config;
            }
        }
        return null;
    }

    public static class Config implements Serializable {
        @SerializedName("country")
        private String country;
        @SerializedName("withdraw_list")
        private List<Channel> channels;

        /**
         * Compares against the JSON channel field that getName returns, not the display name.
         * channelName is the receiver of equalsIgnoreCase, so it must be non-null whenever
         * channels exist.
         */
        public Channel getChannel(String channelName) {
            if (hasChannel()) {
                for (Channel channel : channels) {
                    if (channelName.equalsIgnoreCase(channel.getName())) {
                        return channel;
                    }
                }
            }
            return null;
        }

        public Channel getChannelByVoucherType(String voucherType) {
            if (hasChannel()) {
                for (Channel channel : channels) {
                    // As in getChannel, the argument is the receiver, and the first channel whose
                    // voucher_type matches ignoring case wins.
                    if (voucherType.equalsIgnoreCase(channel.getVoucherType())) {
                        return channel;
                    }
                }
            }
            return null;
        }

        public String getCountry() {
            return country;
        }

        public boolean hasChannel() {
            return channels != null && !channels.isEmpty();
        }
    }

    public static class Channel implements Serializable {
        public static final String DEFAULT_VALUE = "default";

        @SerializedName("channel")
        private String channel;
        @SerializedName("type")
        private String type;
        @SerializedName("voucher_type")
        private String voucherType;
        @SerializedName("pee_account")
        private String peeAccount;
        @SerializedName("pee_account_confirm")
        private String peeAccountConfirm;
        @SerializedName("pee_account_regular")
        private String regular;
        @SerializedName("pee_name")
        private String peeName;
        @SerializedName("pee_first_name")
        private String peeFirstName;
        @SerializedName("pee_middle_name")
        private String peeMiddleName;
        @SerializedName("pee_last_name")
        private String peeLastName;
        @SerializedName("pee_extend_info")
        private String peeExtendInfo;
        @SerializedName("pee_pay_mark")
        private String peePayMark;
        /**
         * The JSON name key holds the display name returned by getShowName, while the channel key
         * is what getName returns.
         */
        @SerializedName("name")
        private String showName;
        @SerializedName("icon")
        private String icon;
        @SerializedName("title")
        private String title;
        @SerializedName("desc")
        private String desc;

        public boolean isCashChannel() {
            // Exact, case-sensitive comparison. A null type makes both checks false, and
            // WithdrawActivity then ends the screen as a cancel.
            return ChannelType.Cash.equals(type);
        }

        public boolean isCardChannel() {
            return ChannelType.Card.equals(type);
        }

        /**
         * A configured desc wins. Otherwise the gift-card template is filled with the coin amount,
         * the rewards name, the cash amount and the show name of the param's channel, in that
         * order; the show name comes from the param's channel, not this one.
         */
        public String getDesc(Context context, RichOXWithdrawManager.WithdrawParam param) {
            if (!TextUtils.isEmpty(desc)) return desc;
            String rewardName = context.getString(StringRes.meta_sdk_comm_rewards_name);
            String channel = param.getWithdrawChannel().getShowName();
            return context.getString(StringRes.meta_sdk_withdraw_desc_giftcard, param.getCoinAmountString(), rewardName, param.getCashAmountString(), channel);
        }

        public String getTitle(Context context) {
            // An empty or null title falls back to the gift-card title resource.
            if (!TextUtils.isEmpty(title)) return title;
            return context.getString(StringRes.meta_sdk_withdraw_title_giftcard);
        }

        public String getButton(Context context) {
            return context.getString(StringRes.meta_sdk_comm_confirm);
        }

        public String getIcon() {
            return icon;
        }

        public String getPeeAccount() {
            return peeAccount;
        }

        public String getPeeAccountConfirm() {
            return peeAccountConfirm;
        }

        public String getRegular() {
            return regular;
        }

        public String getPeeName() {
            return peeName;
        }

        public String getPeeFirstName() {
            return peeFirstName;
        }

        public String getPeeMiddleName() {
            return peeMiddleName;
        }

        public String getPeeLastName() {
            return peeLastName;
        }

        public String getPeeExtendInfo() {
            return peeExtendInfo;
        }

        public String getPeePayMark() {
            return peePayMark;
        }

        public String getName() {
            return channel;
        }

        public String getShowName() {
            return showName;
        }

        public String getVoucherType() {
            return voucherType;
        }

        /**
         * Serves as the Glide placeholder in showIcon and as an image in WithdrawActivity's
         * confirm dialog.
         */
        public static int getDefaultIcon() {
            return DrawableIds.meta_sdk_richox_withdraw_channel_default_icon;
        }

        public static void showIcon(Context context, ImageView view, String channel) {
            // When there is no current Config or no match for the name, null is passed on and an
            // empty string is loaded instead of an icon URL.
            Config config = RichOXWithdrawManager.getInstance().getWithdrawConfig();
            showIcon(context, view, config != null ? config.getChannel(channel) : null);
        }

        public static void showIcon(Context mContext, ImageView iv, Channel channel) {
            LogUtil.d("WithdrawConfig", "showIcon, channel: " + (channel != null ? channel.getName() : "") + ", icon: " + (channel != null ? channel.getIcon() : ""));
            // Logs empty strings for a null channel. The default icon is set as placeholder for
            // the load into iv.
            Glide.with(mContext).load(channel != null ? channel.getIcon() : "").placeholder(getDefaultIcon()).into(iv);
        }

        @Override
        public String toString() {
            // Labels use m-prefixed names, and mName prints showName rather than the channel
            // field.
            return "Channel{" +
                    "mChannel='" + channel + '\'' +
                    ", mType='" + type + '\'' +
                    ", mVoucherType='" + voucherType + '\'' +
                    ", mPeeAccount='" + peeAccount + '\'' +
                    ", mPeeAccountConfirm='" + peeAccountConfirm + '\'' +
                    ", mRegular='" + regular + '\'' +
                    ", mPeeName='" + peeName + '\'' +
                    ", mPeeFirstName='" + peeFirstName + '\'' +
                    ", mPeeMiddleName='" + peeMiddleName + '\'' +
                    ", mPeeLastName='" + peeLastName + '\'' +
                    ", mPeeExtendInfo='" + peeExtendInfo + '\'' +
                    ", mPeePayMark='" + peePayMark + '\'' +
                    ", mName='" + showName + '\'' +
                    ", mIcon='" + icon + '\'' +
                    ", mTitle='" + title + '\'' +
                    ", mDesc='" + desc + '\'' +
                    '}';
        }
    }

    /**
     * Values compared exactly against the type field by isCashChannel and isCardChannel.
     */
    public interface ChannelType {
        // 提现方式：paypal
        String Cash = "cash";
        // 提现方式：礼品卡
        String Card = "card";
    }

    /**
     * Values for the JSON channel field, the one getChannel(String) matches ignoring case.
     */
    public interface ChannelName {
        String Amazon = "AMAZON";
        String Tremendous_Amazon = "TREMENDOUS_AMAZON";
        String Tremendous_Sephora = "TREMENDOUS_SEPHORA";
        String Tremendous_Starbucks = "TREMENDOUS_STARBUCKS";
        String Tremendous_Subway = "TREMENDOUS_SUBWAY";
        String Tremendous_Target = "TREMENDOUS_TARGET";
        String Tremendous_Walmart = "TREMENDOUS_WALMART";
        String Tremendous_Visa = "TREMENDOUS_VISA";
        String Tremendous_GooglePlay = "TREMENDOUS_GOOGLE_PLAY";

        String US_Visa = "US_VISA";
        String US_Target = "US_TARGET";
        String US_Walmart = "US_WALMART";
        String GooglePlay = "GOOGLE_PLAY";

        String BankTransfer = "BANK";
        String Paypal = "PAYPAL";
        String Ovo = "OVO";
        String Dana = "DANA";
        String CarrieBilling = "CALL";
        String Pagsmile = "PAGSMILE";
    }
}
