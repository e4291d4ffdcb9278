package com.bririlin.meta.helpcenter.viewmodel;

import androidx.lifecycle.MutableLiveData;

/**
 * Shared state of the email help page: the selected problem type, and the signal that closes the
 * type dialog once a type is picked.
 */
public class HelpViewModel {
    public static final HelpViewModel instance = new HelpViewModel();

    public final MutableLiveData<String> selectedType = new MutableLiveData<>();
    public final MutableLiveData<Boolean> dismissTypeDialog = new MutableLiveData<>();

    public static HelpViewModel getInstance() {
        return instance;
    }
}
