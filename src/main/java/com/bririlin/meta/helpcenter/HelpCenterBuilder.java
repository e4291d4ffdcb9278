package com.bririlin.meta.helpcenter;

import com.bririlin.meta.helpcenter.bean.TerminologyItem;

import java.util.List;

/**
 * Settings handed to HelpCenter.init.
 */
public class HelpCenterBuilder {
    /**
     * Address the feedback email goes to
     */
    public final String email;
    /**
     * Help info as JSON: "type_list" and "subject_list" with each subject's "question_list"
     */
    public final String helpData;
    /**
     * Appended to the selected problem type to form the email subject
     */
    public final String subject;
    /**
     * Appended to the email body; when empty the device info is appended instead
     */
    public final String emailFooter;
    public final List<TerminologyItem> terminologyList;

    public HelpCenterBuilder(Builder builder) {
        this.email = builder.email;
        this.helpData = builder.helpData;
        this.subject = builder.subject;
        this.emailFooter = builder.emailFooter;
        this.terminologyList = builder.terminologyList;
    }

    public static class Builder {
        public String email;
        public String helpData;
        public String subject;
        public String emailFooter;
        public List<TerminologyItem> terminologyList;

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setHelpData(String helpData) {
            this.helpData = helpData;
            return this;
        }

        public Builder setSubject(String subject) {
            this.subject = subject;
            return this;
        }

        public Builder setEmailFooter(String emailFooter) {
            this.emailFooter = emailFooter;
            return this;
        }

        public Builder setTerminologyList(List<TerminologyItem> terminologyList) {
            this.terminologyList = terminologyList;
            return this;
        }

        public HelpCenterBuilder build() {
            return new HelpCenterBuilder(this);
        }
    }
}
