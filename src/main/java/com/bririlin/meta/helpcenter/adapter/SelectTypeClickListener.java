/*
 * Handles a tap on one row of the type list: the adapter is marked with the new type and redrawn,
 * then the choice is published to HelpViewModel.
 */
package com.bririlin.meta.helpcenter.adapter;

import android.view.View;

import com.bririlin.meta.helpcenter.viewmodel.HelpViewModel;

/**
 * TypeAdapter: Triggers the currently selected type of problem
 **/
public final class SelectTypeClickListener implements View.OnClickListener {
    public final TypeAdapter adapter;
    public final String type;

    public SelectTypeClickListener(TypeAdapter typeAdapter, String str) {
        adapter = typeAdapter;
        type = str;
    }

    @Override
    public final void onClick(View v) {
        adapter.selectedType = type;
        adapter.notifyDataSetChanged();
        // The type is posted before the dismiss flag, so TypeNameObserver updates the activity
        // before DialogDismissObserver closes the dialog.
        HelpViewModel.getInstance().selectedType.postValue(type);
        HelpViewModel.getInstance().dismissTypeDialog.postValue(Boolean.TRUE);
    }
}
