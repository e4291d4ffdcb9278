package com.bririlin.meta.helpcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bririlin.meta.helpcenter.bean.Feedback;
import com.bririlin.meta.helpcenter.bean.HelpInfo;
import com.bririlin.meta.helpcenter.bean.TerminologyItem;
import com.google.gson.Gson;

import java.util.List;

/**
 * Entry point of the help center: holds the settings given to init and opens the help and
 * terminology pages. Until init runs, the pages open with no questions, terms or email address.
 */
public class HelpCenter {
    /**
     * Intent extra keys of the help info and the caller's feedback
     */
    public static final String HELP_INFO = "help_info";
    public static final String FEEDBACK = "feedback";

    public static final HelpCenter instance = new HelpCenter();

    public String email;
    public String subject;
    public String mailFooter;
    /**
     * Parsed from the builder's help data; null when it is empty or not valid help info JSON
     */
    public HelpInfo helpInfo;
    public List<TerminologyItem> terminologyList;
    public EventCallback eventCallback;

    public static HelpCenter getInstance() {
        return instance;
    }

    /**
     * Each call replaces all settings of the previous one.
     */
    public void init(HelpCenterBuilder builder) {
        email = builder.email;
        subject = builder.subject;
        mailFooter = builder.emailFooter;
        terminologyList = builder.terminologyList;
        helpInfo = null;
        if (!TextUtils.isEmpty(builder.helpData)) {
            try {
                helpInfo = new Gson().fromJson(builder.helpData, HelpInfo.class);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    public void registerEventCallback(EventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    public void openHelpCenter(Context context) {
        openHelpCenter(context, null);
    }

    /**
     * feedback, when given, preselects its type on the email page and its extra info is added to
     * the email.
     */
    public void openHelpCenter(Context context, Feedback feedback) {
        Intent intent = new Intent(context, HelpCenterActivity.class);
        intent.putExtra(FEEDBACK, feedback);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void openTerminologyCenter(Context context) {
        Intent intent = new Intent(context, TerminologyActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public String getEmail() {
        return email;
    }

    public String getSubject() {
        return subject;
    }

    public String getMailFooter() {
        return mailFooter;
    }

    public HelpInfo getHelpInfo() {
        return helpInfo;
    }

    public List<TerminologyItem> getTerminologyList() {
        return terminologyList;
    }

    public EventCallback getEventCallback() {
        return eventCallback;
    }
}
