/*
 * Reads the term list from the HelpCenter singleton when the page is created and shows it in a
 * vertical RecyclerView through a TerminologyAdapter; before HelpCenter.init has run, that list is
 * null.
 */
package com.bririlin.meta.helpcenter;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.meta.helpcenter.adapter.TerminologyAdapter;
import com.bririlin.meta.helpcenter.listener.HelpCenterBaseActivity;

/**
 * Lists the terms given to HelpCenter.init. Tapping the title bar closes the page.
 */
public class TerminologyActivity extends HelpCenterBaseActivity {

    public RecyclerView recyclerView;
    public TerminologyAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_center_activity_terminology);

        findViewById(R.id.title_view_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.help_center_terminology_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TerminologyAdapter();
        // The list reference is taken once here, so an init call made while the page is open does
        // not change what it shows.
        adapter.terminologies = HelpCenter.getInstance().getTerminologyList();
        recyclerView.setAdapter(adapter);
    }
}
