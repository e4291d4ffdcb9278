/*
 * Reads the app-terminology JSON from RemoteConfigHelper and uses Gson to pull out the list held
 * under "terminology_list". Nothing is cached, so every call parses the current string again.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.bririlin.meta.helpcenter.bean.TerminologyItem;

import java.io.Serializable;
import java.util.List;

public class AppTerminologyHelper {

    public static volatile AppTerminologyHelper instance;

    public AppTerminologyHelper() {
    }

    public static AppTerminologyHelper getInstance() {
        if (instance == null) {
            synchronized (AppTerminologyHelper.class) {
                if (instance == null) {
                    instance = new AppTerminologyHelper();
                }
            }
        }
        return instance;
    }

    public List<TerminologyItem> getTerminologyItems() {
        String json = RemoteConfigHelper.getInstance().getAppTerminology();
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            Gson gson = new Gson();
            // Null comes back for an empty string, a parse error, or a document without the
            // "terminology_list" key, in which case items stays null.
            TerminologyList listBean = gson.fromJson(json, TerminologyList.class);
            if (listBean != null) {
                return listBean.items;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Gson wrapper whose only job is to map that top-level key onto items.
     */
    public class TerminologyList implements Serializable {
        @SerializedName("terminology_list")
        public List<TerminologyItem> items;
    }
}
