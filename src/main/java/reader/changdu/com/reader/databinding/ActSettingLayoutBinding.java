/*
 * Inflates or wraps the act_setting_layout view tree and exposes its LinearLayout root and eight
 * child views as final fields. inflate builds the tree and calls bind. bind resolves each id in
 * field order, stops with an exception naming the first absent id, and otherwise constructs the
 * binding. Every child field is a plain View, so the only class check in bind is the cast of the
 * root to LinearLayout.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_setting_layout. Every field is non-null once bind returns.
 */
public final class ActSettingLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * All eight child fields are plain View, so bind checks only that each id exists, never the
   * widget class behind it.
   */
  @NonNull
  public final View aboutUs;

  @NonNull
  public final View accountCancellation;

  @NonNull
  public final View changeLogin;

  @NonNull
  public final View notification;

  @NonNull
  public final View notifyGroup;

  @NonNull
  public final View resetPassword;

  @NonNull
  public final View rlScore;

  @NonNull
  public final View teenMode;

  /**
   * Private, so every instance has passed bind's eight lookups.
   */
  private ActSettingLayoutBinding(@NonNull LinearLayout rootView, @NonNull View aboutUs,
      @NonNull View accountCancellation, @NonNull View changeLogin, @NonNull View notification,
      @NonNull View notifyGroup, @NonNull View resetPassword, @NonNull View rlScore,
      @NonNull View teenMode) {
    this.rootView = rootView;
    this.aboutUs = aboutUs;
    this.accountCancellation = accountCancellation;
    this.changeLogin = changeLogin;
    this.notification = notification;
    this.notifyGroup = notifyGroup;
    this.resetPassword = resetPassword;
    this.rlScore = rlScore;
    this.teenMode = teenMode;
  }

  /**
   * Returns the root given to bind, unchanged.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent and no attach, so the root has no LayoutParams from a parent until
   * the caller adds it.
   */
  @NonNull
  public static ActSettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.act_setting_layout, parent, false);
    // Attaching by hand after an unattached inflate keeps the inflated layout, not parent, as the
    // view handed to bind.
    if (attachToParent) {
      parent.addView(root);
    }
    // Because addView has already run, an exception from bind leaves the root attached to parent.
    return bind(root);
  }

  /**
   * Returns a fully set binding or throws; a null result is not possible.
   */
  @NonNull
  public static ActSettingLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // A break carries id, still set to the failed lookup, past the return to the exception path
    // below.
    missingId: {
      id = R.id.about_us;
      View aboutUs = ViewBindings.findChildViewById(rootView, id);
      if (aboutUs == null) {
        break missingId;
      }

      id = R.id.account_cancellation;
      View accountCancellation = ViewBindings.findChildViewById(rootView, id);
      if (accountCancellation == null) {
        break missingId;
      }

      id = R.id.change_login;
      View changeLogin = ViewBindings.findChildViewById(rootView, id);
      if (changeLogin == null) {
        break missingId;
      }

      id = R.id.notification;
      View notification = ViewBindings.findChildViewById(rootView, id);
      if (notification == null) {
        break missingId;
      }

      id = R.id.notify_group;
      View notifyGroup = ViewBindings.findChildViewById(rootView, id);
      if (notifyGroup == null) {
        break missingId;
      }

      id = R.id.reset_password;
      View resetPassword = ViewBindings.findChildViewById(rootView, id);
      if (resetPassword == null) {
        break missingId;
      }

      id = R.id.rl_score;
      View rlScore = ViewBindings.findChildViewById(rootView, id);
      if (rlScore == null) {
        break missingId;
      }

      // Last lookup: if only teen_mode is absent, the seven earlier lookups pass and the message
      // names teen_mode.
      id = R.id.teen_mode;
      View teenMode = ViewBindings.findChildViewById(rootView, id);
      if (teenMode == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActSettingLayoutBinding((LinearLayout) rootView, aboutUs, accountCancellation,
          changeLogin, notification, notifyGroup, resetPassword, rlScore, teenMode);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins a fixed prefix with the resource name, for example one ending in
    // id/teen_mode.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
