/*
 * Builds the email help screen: it takes the help info from the intent extras or, if absent, from
 * the HelpCenter singleton, derives the subject titles and the initially selected type, then wires
 * the views. The selected type travels through HelpViewModel's selectedType LiveData: onCreate
 * posts the initial value, the type dialog posts the user's pick, and TypeNameObserver writes each
 * value back into selectedType and the type label. The click listeners and observers read and
 * write this activity's public fields, so those fields are state shared with them.
 */
package com.bririlin.meta.helpcenter.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.meta.helpcenter.HelpCenter;
import com.bririlin.meta.helpcenter.R;
import com.bririlin.meta.helpcenter.bean.Feedback;
import com.bririlin.meta.helpcenter.bean.HelpInfo;
import com.bririlin.meta.helpcenter.bean.Subject;
import com.bririlin.meta.helpcenter.dialog.TypeSelectDialog;
import com.bririlin.meta.helpcenter.listener.DialogDismissObserver;
import com.bririlin.meta.helpcenter.listener.FinishActivityClickListener;
import com.bririlin.meta.helpcenter.listener.HelpCenterBaseActivity;
import com.bririlin.meta.helpcenter.listener.SendEmailClickListener;
import com.bririlin.meta.helpcenter.listener.ShowDialogClickListener;
import com.bririlin.meta.helpcenter.listener.TypeNameObserver;
import com.bririlin.meta.helpcenter.viewmodel.HelpViewModel;

import java.util.ArrayList;
import java.util.List;

public class EmailHelpActivity extends HelpCenterBaseActivity {

    public static final int DEFAULT_VALUE = 0;

    public TypeSelectDialog loadingDialog;

    public View emptyMarginView;

    /**
     * Label showing the selected type
     */
    public TextView typeNameView;
    /**
     * Type selection list
     */
    public List<String> subjectTitles = null;
    /**
     * The type of problem currently selected
     */
    public String selectedType;
    /**
     * Feedback passed in through the intent, may be null
     */
    public Feedback feedback;
    /**
     * Help info from the intent, or from HelpCenter when the intent has none
     */
    public HelpInfo helpInfo;
    /**
     * Input box for the user's question
     */
    public EditText questionEdit;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_center_activity_email);
        helpInfo = (HelpInfo) getIntent().getExtras().get(HelpCenter.HELP_INFO);
        feedback = (Feedback) getIntent().getExtras().get(HelpCenter.FEEDBACK);
        if (helpInfo == null) {
            helpInfo = HelpCenter.getInstance().getHelpInfo();
        }
        if (null != helpInfo) {
            List<Subject> subjects = helpInfo.mSubjectList;
            this.subjectTitles = helpInfo.mSubjectTitle;
            // When the help info carries no ready-made title list, one is built from the subject
            // list, one title per Subject in the same order.
            if (subjectTitles == null) {
                subjectTitles = new ArrayList<>();
                for (Subject subject : subjects) {
                    subjectTitles.add(subject.mSubject);
                }
            }

            // The first title is the default, so at least one title is required here; e.g. titles
            // [Account, Payment] start on Account.
            selectedType = subjectTitles.get(DEFAULT_VALUE);
            // A feedback type replaces the default only when it is non-empty and exactly matches a
            // title; feedback type Payment selects Payment, while an unknown type keeps Account.
            if (feedback != null && !TextUtils.isEmpty(feedback.mType) && subjectTitles.contains(feedback.mType)) {
                selectedType = feedback.mType;
            }
            // postValue delivers on the main thread later, and only to observers registered on
            // selectedType, such as the one added at the end of onCreate.
            HelpViewModel.getInstance().selectedType.postValue(selectedType);
        }
        // Extend the top margin view by the status bar height
        emptyMarginView = findViewById(R.id.empty_margin);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) emptyMarginView.getLayoutParams();
        int statusBarHeight = 0;
        int resourceId = 0;
        try {
            resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                // The platform status bar height is rescaled from the system density to this app's
                // density; e.g. 72 px at system density 3.0 and app density 2.0 gives round(72 *
                // 3.0 / 2.0) = 108.
                statusBarHeight = Math.round(getResources().getDimensionPixelSize(resourceId) * Resources.getSystem().getDisplayMetrics().density / getResources().getDisplayMetrics().density);
            }
        } catch (Resources.NotFoundException e) {
        }
        // If the dimension is missing or zero, the layout's own height is kept.
        if (statusBarHeight > 0) {
            layoutParams.height = statusBarHeight + getResources().getDimensionPixelSize(R.dimen.help_center_margin_status_bar);
            emptyMarginView.setLayoutParams(layoutParams);
        }

        View titleView = findViewById(R.id.title_view_panel);
        titleView.setOnClickListener(new FinishActivityClickListener(this));
        typeNameView = (TextView) findViewById(R.id.type_name);
        typeNameView.setText(selectedType);
        // The same local is reused for the type selector and send views; only the click listeners
        // differ.
        titleView = findViewById(R.id.type_selector);
        titleView.setOnClickListener(new ShowDialogClickListener(this));
        questionEdit = (EditText) findViewById(R.id.question_content);
        titleView = findViewById(R.id.send);
        titleView.setOnClickListener(new SendEmailClickListener(this));
        // Both observers are tied to this activity's lifecycle, so they stop receiving values once
        // it is destroyed.
        HelpViewModel.getInstance().selectedType.observe(this, new TypeNameObserver(this));
        HelpViewModel.getInstance().dismissTypeDialog.observe(this, new DialogDismissObserver(this));
    }
}
