/*
 * Gson model of one withdrawal request: its amount, request time, status code, voucher type,
 * wallet channel and a raw JSON comment string. The status helpers classify mStatus against the
 * constants, and getComment parses the comment into a Comment on every call. getChannel maps the
 * record to a configured WithdrawConfig.Channel by trying, in order, the PayPal wallet name, the
 * comment's sku and then the voucher type. It needs RichOXWithdrawManager to have a withdraw
 * config loaded. AssetInfo and WithdrawTask read mStatus, mMissionId, mRequestTimeStamp and
 * mCashAmount directly.
 */
package com.app.meta.sdk.richox.withdraw.model;

import android.text.TextUtils;

import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.richox.withdraw.ui.RichOXWithdrawManager;
import com.app.meta.sdk.richox.withdraw.ui.WithdrawConfig;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 提现记录
 *
 */
public class WithdrawRecord implements Serializable {

    /**
     * Status codes for mStatus. The helpers below count only 100 as success and only 5 as failure,
     * while WithdrawTask treats 1, 2, 4 and 100 as using up a withdrawal.
     */
    public static final int WITHDRAW_FAILED = 5;
    public static final int WITHDRAW_PROCESSING = 4;
    public static final int WITHDRAW_VERIFY_REFUSED = 3;
    public static final int WITHDRAW_WAITING_VERIFY = 1;
    public static final int WITHDRAW_VERIFY_SUCCESS = 2;
    public static final int WITHDRAW_SUCCESS = 100;

    /**
     * Wallet names compared with the lowercased mWithdrawChannel; getChannel here acts only on
     * Paypal.
     */
    public interface Channel {
        String Paypal = "paypal";
        String Ovo = "ovo";
        String Dana = "dana";
        String BankTransfer = "banktransfer";
        String Pagsmile = "ps_w";
        String Amazon = "amazon";
        String US_Visa = "us_visa";
        String US_Walmart = "us_walmart";
        String US_Target_eCard = "us_target_ecard";
        String CarrierBilling = "carrierbilling";
        String GooglePlay = "googleplay";
    }


    /**
     * Returns null at once when no withdraw config is loaded, and also when none of the three
     * lookups yields a channel.
     */
    public WithdrawConfig.Channel getChannel() {
        LogUtil.d("WithdrawRecord", "getChannel: "+this);
        WithdrawConfig.Config config = RichOXWithdrawManager.getInstance().getWithdrawConfig();
        if (config == null) {
            return  null;
        }
        if (!TextUtils.isEmpty(mWithdrawChannel)) {
            // Lowercasing lets "PayPal" or "PAYPAL" match. If the config has no "PAYPAL" channel,
            // the break falls through to the sku and voucher lookups.
            switch (mWithdrawChannel.toLowerCase()) {
                case WithdrawRecord.Channel.Paypal:
                    WithdrawConfig.Channel paypalChannel = config.getChannel("PAYPAL");
                    if (paypalChannel != null) {
                        return paypalChannel;
                    }
                    break;
            }
        }

        // getComment never returns null, so an empty or malformed comment just gives a null sku
        // and this lookup is skipped.
        Comment comment = getComment();
        if (!TextUtils.isEmpty(comment.getSkuId())) {
            WithdrawConfig.Channel under_voucher = RichOXWithdrawManager.getInstance().getChannelFromSku(comment.getSkuId());
            LogUtil.d("WithdrawRecord", "getChannelFromSku: "+under_voucher);
            if (under_voucher != null) {
                return under_voucher;
            }
        }
        // The voucher-type result is returned even when it is null, which ends the search here.
        if (!TextUtils.isEmpty(mVoucherType)) {
            WithdrawConfig.Channel under_voucher =  config.getChannelByVoucherType(mVoucherType);
            LogUtil.d("WithdrawRecord", "getChannelByVoucherType: "+under_voucher);
            return under_voucher;
        }
        return null;
    }

    @SerializedName("id")
    public String mId;
    @SerializedName("withdraw_task_id")
    public String mMissionId;                       // 提现任务ID
    @SerializedName("user_id")
    public String mUserId;                          // 提现用户ID
    @SerializedName("pay_remark")
    public String mPayRemark;                       // 提现备注信息
    @SerializedName("amount")
    public double mCashAmount;                      // 提现金额
    @SerializedName("requested_day")
    public String mRequestDay;                      // 请求提现的日期
    @SerializedName("withdraw_timestamp_ms")
    public long mRequestTimeStamp;                  // 请求提现的时间搓，时间单位为ms
    @SerializedName("status")
    public int mStatus;                             // 提现状态
    @SerializedName("voucher_type")
    public String mVoucherType;                     // 兑换券类型
    @SerializedName("wallet_channel")
    public String mWithdrawChannel;                 // 提现渠道
    /**
     * Kept as a raw string and private, so callers read it through getComment.
     */
    @SerializedName("comment")
    private String commentJson;                 // 备注内容，JSON 格式的 Comment


    public static class Comment {
        @SerializedName("type")
        private int type;
        @SerializedName("code")
        private String code;
        @SerializedName("pin")
        private String pin;
        @SerializedName("sku")
        public String mSkuId;

        public interface Type {
            int Code = 1;
            int Code_Pin = 2;
            int Url = 3;
        }


        public String getCode() {
            return code;
        }

        public String getPin() {
            return pin;
        }


        public String getSkuId() {
            return mSkuId;
        }

        /**
         * 类型 => @Type
         */
        public int getType() {
            return type;
        }


        /**
         * True only for type 3. A Comment built as a fallback has type 0, which matches no Type
         * value.
         */
        public boolean isUrlType() {
            return getType() == Type.Url;
        }

        @Override
        public String toString() {
            return "Comment{" +
                    "mType=" + type +
                    ", mCode='" + code + '\'' +
                    ", mPin='" + pin + '\'' +
                    ", mSkuId='" + mSkuId +  '\'' +
                    '}';
        }
    }

    /**
     * Parses commentJson afresh on each call. A null, empty or unparsable string, or any Exception
     * or Error from Gson, yields an empty Comment with type 0 and null fields instead of null.
     */
    public Comment getComment() {
        Comment comment = null;
        try {
            if (!TextUtils.isEmpty(commentJson)) {
                comment = new Gson().fromJson(commentJson, Comment.class);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        if (comment == null) {
            comment = new Comment();
        }
        return comment;
    }

    public boolean isSuccessStatus() {
        return mStatus == WITHDRAW_SUCCESS;
    }

    public boolean isFailStatus() {
        return mStatus == WITHDRAW_FAILED;
    }

    /**
     * Any status other than 100 and 5 counts as ongoing, including 3 and codes not listed here.
     */
    public boolean isOnGoingStatus() {
        return !isSuccessStatus() && !isFailStatus();
    }


    @Override
    public String toString() {
        return "WithdrawRecord{" +
                "mId='" + mId + '\'' +
                ", mMissionId='" + mMissionId + '\'' +
                ", mUserId='" + mUserId + '\'' +
                ", mPayRemark='" + mPayRemark + '\'' +
                ", mCashAmount=" + mCashAmount +
                ", mRequestDay='" + mRequestDay + '\'' +
                ", mRequestTimeStamp=" + mRequestTimeStamp +
                ", mStatus=" + mStatus +
                ", mVoucherType='" + mVoucherType + '\'' +
                ", mWithdrawChannel='" + mWithdrawChannel + '\'' +
                ", mComment='" + commentJson + '\'' +
                '}';
    }

}
