/*
 * Inflates R.layout.act_bind_email_layout and exposes its shadow view, three text views and
 * navigation bar as final fields. Either inflate overload ends in bind, which looks up each id in
 * order and builds the binding only when all five are found. The first absent id is reported by
 * resource name in a NullPointerException, and the ids after it are not looked up. The fields are
 * final, so a binding keeps referring to the views it was built from.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.common.view.NavigationBar;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_bind_email_layout. Every field is non-null once bind returns.
 */
public final class ActBindEmailLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View btnShadow;

  @NonNull
  public final TextView changeTv;

  @NonNull
  public final TextView emailBindTip;

  @NonNull
  public final TextView emailEdit;

  @NonNull
  public final NavigationBar navigationBar;

  /**
   * Private constructor; bind is the only path that creates instances, and only after all lookups
   * succeed.
   */
  private ActBindEmailLayoutBinding(@NonNull LinearLayout rootView, @NonNull View btnShadow,
      @NonNull TextView changeTv, @NonNull TextView emailBindTip, @NonNull TextView emailEdit,
      @NonNull NavigationBar navigationBar) {
    this.rootView = rootView;
    this.btnShadow = btnShadow;
    this.changeTv = changeTv;
    this.emailBindTip = emailBindTip;
    this.emailEdit = emailEdit;
    this.navigationBar = navigationBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActBindEmailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false inflates a detached root with no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActBindEmailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent for its layout params but is not attached by the
    // inflater. When attachToParent is true it is added here, which needs a non-null parent.
    View root = inflater.inflate(R.layout.act_bind_email_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActBindEmailLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // A lookup that returns null breaks out of this labeled block. That skips the return and
    // leaves id set to the missing view's id.
    missingId: {
      id = R.id.btn_shadow;
      View btnShadow = ViewBindings.findChildViewById(rootView, id);
      if (btnShadow == null) {
        break missingId;
      }

      id = R.id.change_tv;
      TextView changeTv = ViewBindings.findChildViewById(rootView, id);
      if (changeTv == null) {
        break missingId;
      }

      id = R.id.email_bind_tip;
      TextView emailBindTip = ViewBindings.findChildViewById(rootView, id);
      if (emailBindTip == null) {
        break missingId;
      }

      // findChildViewById casts to the declared type. email_edit is bound as a TextView, so any
      // TextView subclass under this id is accepted, while a view of another type throws
      // ClassCastException.
      id = R.id.email_edit;
      TextView emailEdit = ViewBindings.findChildViewById(rootView, id);
      if (emailEdit == null) {
        break missingId;
      }

      id = R.id.navigationBar;
      NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActBindEmailLayoutBinding((LinearLayout) rootView, btnShadow, changeTv,
          emailBindTip, emailEdit, navigationBar);
    }
    // Runs only after a break. For example, if change_tv is absent, btn_shadow has already been
    // found, id holds R.id.change_tv, and that resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
