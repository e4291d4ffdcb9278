/*
 * ButterKnife binder for the login activity: the constructor assigns its five view fields from a
 * source view, and unbind clears them.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritedor.record.reward.tracker.R;

public class UserLoginActivity_ViewBinding implements Unbinder {
  public UserLoginActivity target;

  public UserLoginActivity_ViewBinding(UserLoginActivity target, View source) {
    this.target = target;

    // The findRequired calls throw when an id is absent, naming the field in the message; the
    // typed variants also cast the view to the given class.
    target.mRootView = Utils.findRequiredView(source, R.id.rootView, "field 'mRootView'");
    target.mPrivacySelect = Utils.findRequiredViewAsType(source, R.id.privacy_select, "field 'mPrivacySelect'", ImageView.class);
    target.mPrivacyValue = Utils.findRequiredViewAsType(source, R.id.privacy_value, "field 'mPrivacyValue'", TextView.class);
    target.mLogin = Utils.findRequiredViewAsType(source, R.id.login_start, "field 'mLogin'", TextView.class);
    target.mLoginProgress = Utils.findRequiredViewAsType(source, R.id.login_progress_start, "field 'mLoginProgress'", ContentLoadingProgressBar.class);
  }

  @Override
  public void unbind() {
    UserLoginActivity target = this.target;
    // A second unbind throws, because the target was already nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mPrivacySelect = null;
    target.mPrivacyValue = null;
    target.mLogin = null;
    target.mLoginProgress = null;
  }
}
