package com.bririlin.meta.helpcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bririlin.meta.helpcenter.activity.EmailHelpActivity;
import com.bririlin.meta.helpcenter.adapter.TabPagerAdapter;
import com.bririlin.meta.helpcenter.bean.Feedback;
import com.bririlin.meta.helpcenter.bean.HelpInfo;
import com.bririlin.meta.helpcenter.bean.Subject;
import com.bririlin.meta.helpcenter.fragment.QuestionContentFragment;
import com.bririlin.meta.helpcenter.listener.HelpCenterBaseActivity;
import com.google.android.material.tabs.TabLayout;

/**
 * Help center home: one tab of questions per subject of the help info, and a button that opens
 * the email help page. Tapping the title bar closes the page.
 */
public class HelpCenterActivity extends HelpCenterBaseActivity {

    public HelpInfo helpInfo;
    /**
     * Feedback passed in through the intent, may be null; handed on to the email help page
     */
    public Feedback feedback;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_center_activity_main);
        feedback = (Feedback) getIntent().getSerializableExtra(HelpCenter.FEEDBACK);
        helpInfo = HelpCenter.getInstance().getHelpInfo();

        findViewById(R.id.title_view_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.help_center_tabs);
        viewPager = (ViewPager) findViewById(R.id.help_center_pager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // The tab of the subject named like the feedback type is shown first; otherwise the first
        // tab.
        int currentItem = 0;
        if (helpInfo != null && helpInfo.mSubjectList != null) {
            for (Subject subject : helpInfo.mSubjectList) {
                QuestionContentFragment fragment = new QuestionContentFragment();
                fragment.subject = subject;
                fragment.subjectTitle = subject.mSubject;
                if (feedback != null && !TextUtils.isEmpty(feedback.mType) && feedback.mType.equals(subject.mSubject)) {
                    currentItem = pagerAdapter.fragments.size();
                }
                pagerAdapter.fragments.add(fragment);
            }
        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(currentItem);

        findViewById(R.id.help_center_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpCenterActivity.this, EmailHelpActivity.class);
                intent.putExtra(HelpCenter.HELP_INFO, helpInfo);
                intent.putExtra(HelpCenter.FEEDBACK, feedback);
                startActivity(intent);
            }
        });
    }
}
