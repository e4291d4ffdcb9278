/*
 * Builds an Offer from the v2 offer-list-style JSON in RemoteConfigHelper. It parses again on
 * every getOffer call and returns null when the string is empty or cannot be read.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class OfferHelper {

    public static volatile OfferHelper instance;

    public OfferHelper() {
    }

    public static OfferHelper getInstance() {
        if (instance == null) {
            synchronized (OfferHelper.class) {
                if (instance == null) {
                    instance = new OfferHelper();
                }
            }
        }
        return instance;
    }

    public Offer getOffer() {
        String offerJson = RemoteConfigHelper.getInstance().getV2OfferListStyle();
        if (TextUtils.isEmpty(offerJson)) {
            return null;
        }

        try {
            // Parsing with JSONObject first makes any text that is not a JSON object throw and end
            // in null; Gson then maps the object's serialized form.
            JSONObject jsonObject = new JSONObject(offerJson);
            Gson gson = new Gson();
            Offer offer = gson.fromJson(jsonObject.toString(), Offer.class);
            return offer;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return null;
    }

    public static class Offer {

        @SerializedName("offer_id")
        public String offerId;

        /**
         * Stays 0 when offer_style is absent.
         */
        @SerializedName("offer_style")
        public int offerStyle;
    }
}
