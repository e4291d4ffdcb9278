/*
 * Gson-mapped privilege configuration: an enable flag, an offer wall id, a guide image, a
 * client-close tip and three speed image URLs. Only getOfferWallId adds logic; the other getters
 * return the parsed fields as they are.
 */
package com.app.meta.sdk.ui.privilege;

import android.text.TextUtils;

import com.app.meta.sdk.api.MetaSDK;
import com.google.gson.annotations.SerializedName;

public class Privilege {
    @SerializedName("enable")
    private boolean enable;
    @SerializedName("offer_wall_id")
    private String offerWallId;
    @SerializedName("guide_image_url")
    private String guideImageUrl;
    @SerializedName("client_close_tip")
    private String clientCloseTip;
    @SerializedName("speed_img_url_1")
    private String speedImgUrl_1;
    @SerializedName("speed_img_url_2")
    private String speedImgUrl_2;
    @SerializedName("speed_img_url_3")
    private String speedImgUrl_3;

    public boolean isEnable() {
        return enable;
    }

    /**
     * A null or empty configured id falls back to the offer wall id from MetaSDK's init config.
     */
    public String getOfferWallId() {
        if (!TextUtils.isEmpty(offerWallId)) {
            return offerWallId;
        }
        return MetaSDK.getInstance().getInitConfig().getOfferWallId();
    }

    public String getGuideImageUrl() {
        return guideImageUrl;
    }

    public String getClientCloseTip() {
        return clientCloseTip;
    }

    public String getSpeedImgUrl_1() {
        return speedImgUrl_1;
    }

    public String getSpeedImgUrl_2() {
        return speedImgUrl_2;
    }

    public String getSpeedImgUrl_3() {
        return speedImgUrl_3;
    }

    @Override
    public String toString() {
        // Labels use an m-prefixed form that differs from the serialized keys.
        return "Privilege{" +
                "mEnable=" + enable +
                ", mOfferWallId='" + offerWallId + '\'' +
                ", mGuideImageUrl='" + guideImageUrl + '\'' +
                ", mClientCloseTip='" + clientCloseTip + '\'' +
                ", mSpeedImgUrl_1='" + speedImgUrl_1 + '\'' +
                ", mSpeedImgUrl_2='" + speedImgUrl_2 + '\'' +
                ", mSpeedImgUrl_3='" + speedImgUrl_3 + '\'' +
                '}';
    }
}
