package com.bririlin.meta.helpcenter.listener;

import androidx.lifecycle.Observer;

import com.bririlin.meta.helpcenter.activity.EmailHelpActivity;

/**
 * Stores the newly selected type and shows it in the type label
 */
public final class TypeNameObserver implements Observer<String> {
    public final EmailHelpActivity activity;

    public TypeNameObserver(EmailHelpActivity emailHelpActivity) {
        activity = emailHelpActivity;
    }

    @Override
    public final void onChanged(String typeName) {
        // The field is updated as well as the label, so a later send uses the new type in its
        // subject.
        activity.selectedType = typeName;
        activity.typeNameView.setText(typeName);
    }
}
