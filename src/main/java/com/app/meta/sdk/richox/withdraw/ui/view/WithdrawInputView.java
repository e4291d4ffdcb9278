package com.app.meta.sdk.richox.withdraw.ui.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.ScreenUtil;
import com.app.meta.sdk.core.util.ToastUtil;
import com.app.meta.sdk.richox.withdraw.model.GlobalWithdrawInfo;
import com.app.meta.sdk.richox.withdraw.ui.RichOXWithdrawManager;
import com.app.meta.sdk.richox.withdraw.ui.WithdrawConfig;
import com.google.gson.Gson;

import java.util.regex.Pattern;

/**
 * Payee form of the withdraw screen. The channel decides which fields show: each pee_* text of the
 * channel is the label of its field, and a field whose label is empty stays hidden. The account is
 * checked against the channel's pee_account_regular and, when the channel asks for it, against
 * the confirmation field. Details of the last successful withdraw per channel are stored and filled
 * in again next time.
 */
public class WithdrawInputView extends FrameLayout {
    private static final String TAG = "WithdrawInputView";

    public TextView titleView;
    public TextView descView;
    public TextView sureView;
    public EditText accountInput;
    public EditText accountConfirmInput;
    public EditText nameInput;
    public EditText firstNameInput;
    public EditText middleNameInput;
    public EditText lastNameInput;

    public RichOXWithdrawManager.WithdrawParam param;
    public WithdrawConfig.Channel channel;
    /**
     * The details handed on by the last confirm; storeWithdrawInfo saves these.
     */
    public GlobalWithdrawInfo withdrawInfo;
    public Listener listener;

    public WithdrawInputView(Context context) {
        super(context);
        initView(context);
    }

    public WithdrawInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WithdrawInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        inflate(context, LayoutRes.meta_sdk_customview_withdraw_input, this);

        titleView = findViewById(ViewIds.textView_title);
        descView = findViewById(ViewIds.textView_desc);
        accountInput = findViewById(ViewIds.editText_account);
        accountConfirmInput = findViewById(ViewIds.editText_account_confirm);
        nameInput = findViewById(ViewIds.editText_name);
        firstNameInput = findViewById(ViewIds.editText_fist_name);
        middleNameInput = findViewById(ViewIds.editText_middle_name);
        lastNameInput = findViewById(ViewIds.editText_last_name);
        sureView = findViewById(ViewIds.textView_action);

        sureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSureClick();
            }
        });
    }

    public void setData(RichOXWithdrawManager.WithdrawParam param) {
        this.param = param;
        this.channel = param.getWithdrawChannel();
        Context context = getContext();

        titleView.setText(param.getTitle(context));
        descView.setText(param.getDesc(context));
        sureView.setText(param.getButton(context));

        GlobalWithdrawInfo stored = loadWithdrawInfo();
        setupInput(accountInput, channel.getPeeAccount(), stored != null ? stored.getPayeeAccount() : null);
        setupInput(accountConfirmInput, channel.getPeeAccountConfirm(), stored != null ? stored.getPayeeAccount() : null);
        setupInput(nameInput, channel.getPeeName(), stored != null ? stored.getPayeeName() : null);
        setupInput(firstNameInput, channel.getPeeFirstName(), stored != null ? stored.getPayeeFirstName() : null);
        setupInput(middleNameInput, channel.getPeeMiddleName(), stored != null ? stored.getPayeeMiddleName() : null);
        setupInput(lastNameInput, channel.getPeeLastName(), stored != null ? stored.getPayeeLastName() : null);
    }

    /**
     * Shows the field with its label as hint when the channel names one, and fills in the stored
     * value; otherwise hides it.
     */
    public final void setupInput(EditText input, String label, String storedValue) {
        if (TextUtils.isEmpty(label)) {
            input.setVisibility(View.GONE);
            return;
        }
        input.setVisibility(View.VISIBLE);
        input.setHint(label);
        if (!TextUtils.isEmpty(storedValue)) {
            input.setText(storedValue);
        }
    }

    public final boolean isInputShown(EditText input) {
        return input.getVisibility() == View.VISIBLE;
    }

    /**
     * The trimmed text of a shown field; null for a hidden one, so it is left out of the request.
     */
    public final String getInput(EditText input) {
        if (!isInputShown(input)) {
            return null;
        }
        return input.getText().toString().trim();
    }

    /**
     * Every shown field must be filled.
     */
    public final boolean hasEmptyInput() {
        EditText[] inputs = {accountInput, accountConfirmInput, nameInput, firstNameInput, middleNameInput, lastNameInput};
        for (EditText input : inputs) {
            if (isInputShown(input) && TextUtils.isEmpty(getInput(input))) {
                return true;
            }
        }
        return false;
    }

    public final boolean isAccountValid(String account) {
        String regular = channel.getRegular();
        if (TextUtils.isEmpty(regular)) {
            return true;
        }
        try {
            return Pattern.compile(regular).matcher(account).matches();
        } catch (Exception | Error e) {
            // A pattern the device cannot compile is not held against the user.
            LogUtil.e(TAG, "account regular is invalid: " + regular);
            e.printStackTrace();
            return true;
        }
    }

    public final void onSureClick() {
        if (param == null) {
            return;
        }
        if (hasEmptyInput()) {
            ToastUtil.show(getContext(), StringRes.meta_sdk_withdraw_input_empty);
            return;
        }
        String account = getInput(accountInput);
        if (account != null && !isAccountValid(account)) {
            ToastUtil.show(getContext(), StringRes.meta_sdk_withdraw_input_account_invalid);
            return;
        }
        if (account != null && isInputShown(accountConfirmInput) && !account.equals(getInput(accountConfirmInput))) {
            ToastUtil.show(getContext(), StringRes.meta_sdk_withdraw_input_account_not_match);
            return;
        }

        GlobalWithdrawInfo.Builder builder = new GlobalWithdrawInfo.Builder();
        builder.mPayeeAccount = account;
        builder.mWalletChannel = channel.getName();
        builder.mPayeeName = getInput(nameInput);
        builder.mPayeeFirstName = getInput(firstNameInput);
        builder.mPayeeMiddleName = getInput(middleNameInput);
        builder.mPayeeLastName = getInput(lastNameInput);
        builder.mExtendedInfo = channel.getPeeExtendInfo();
        builder.mPayRemark = channel.getPeePayMark();
        withdrawInfo = builder.build();

        // Details that already went through a successful withdraw need no second confirmation.
        GlobalWithdrawInfo stored = loadWithdrawInfo();
        Gson gson = new Gson();
        boolean showDoubleConfirm = stored == null || !gson.toJson(stored).equals(gson.toJson(withdrawInfo));
        LogUtil.d(TAG, "onSure, showDoubleConfirm: " + showDoubleConfirm + ", info: " + withdrawInfo);
        if (listener != null) {
            listener.onSure(showDoubleConfirm, withdrawInfo);
        }
    }

    /**
     * The entered details, one "label: value" line each, under a heading naming the channel.
     * Returns "" when the channel asks for no details, so there is nothing to show.
     */
    public String generateConfirmDesc(GlobalWithdrawInfo info) {
        if (info == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        appendConfirmLine(builder, accountInput, info.getPayeeAccount());
        appendConfirmLine(builder, nameInput, info.getPayeeName());
        appendConfirmLine(builder, firstNameInput, info.getPayeeFirstName());
        appendConfirmLine(builder, middleNameInput, info.getPayeeMiddleName());
        appendConfirmLine(builder, lastNameInput, info.getPayeeLastName());
        if (builder.length() == 0) {
            return "";
        }
        return getContext().getString(StringRes.meta_sdk_withdraw_confirm_desc_head, channel.getShowName()) + builder;
    }

    public final void appendConfirmLine(StringBuilder builder, EditText input, String value) {
        if (!isInputShown(input) || TextUtils.isEmpty(value)) {
            return;
        }
        builder.append('\n').append(getContext().getString(StringRes.meta_sdk_withdraw_confirm_desc_item, input.getHint(), value));
    }

    public void hideSoftKeyboard() {
        ScreenUtil.hideSoftKeyboard(accountInput);
    }

    public final String getStoreKey() {
        return "withdraw_info_" + (channel != null ? channel.getName() : "");
    }

    public final GlobalWithdrawInfo loadWithdrawInfo() {
        try {
            SharedPreferences prefs = CacheManager.INSTANCE.getRichoxPrefs(getContext());
            String json = prefs.getString(getStoreKey(), "");
            if (!TextUtils.isEmpty(json)) {
                return new Gson().fromJson(json, GlobalWithdrawInfo.class);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keeps the details of the last confirm for this channel. Called after a successful withdraw.
     */
    public void storeWithdrawInfo() {
        if (withdrawInfo == null) {
            return;
        }
        SharedPreferences prefs = CacheManager.INSTANCE.getRichoxPrefs(getContext());
        prefs.edit().putString(getStoreKey(), new Gson().toJson(withdrawInfo)).apply();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onSure(boolean showDoubleConfirm, GlobalWithdrawInfo withdrawInfo);
    }
}
