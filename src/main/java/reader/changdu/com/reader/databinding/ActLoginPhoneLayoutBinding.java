/*
 * Wraps the phone-login screen's view tree in one object with typed fields. inflate builds the
 * tree from R.layout.act_login_phone_layout and hands its root to bind. bind looks up seven child
 * views by id in a fixed order, and the first one that is absent aborts the whole bind with an
 * exception. The final fields are set once in the private constructor and are not changed
 * afterwards.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_login_phone_layout. Every field is non-null once bind returns.
 */
public final class ActLoginPhoneLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountEt;

  @NonNull
  public final TextView accountPasswordLoginTv;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView confirmTv;

  /**
   * Typed only as View, so callers get View methods such as click listeners and visibility without
   * a cast.
   */
  @NonNull
  public final View getPhoneCode;

  @NonNull
  public final TextView newPwdEt;

  @NonNull
  public final TextView noReceiveTv;

  /**
   * Private, so every instance comes from bind and has passed all seven null checks.
   */
  private ActLoginPhoneLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView accountEt,
      @NonNull TextView accountPasswordLoginTv, @NonNull ImageView close,
      @NonNull TextView confirmTv, @NonNull View getPhoneCode, @NonNull TextView newPwdEt,
      @NonNull TextView noReceiveTv) {
    this.rootView = rootView;
    this.accountEt = accountEt;
    this.accountPasswordLoginTv = accountPasswordLoginTv;
    this.close = close;
    this.confirmTv = confirmTv;
    this.getPhoneCode = getPhoneCode;
    this.newPwdEt = newPwdEt;
    this.noReceiveTv = noReceiveTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActLoginPhoneLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not resolved against any parent, and
    // the returned root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActLoginPhoneLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.act_login_phone_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActLoginPhoneLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // A failed lookup breaks out of this block past the return, so the statements after the block
    // run only when a view is absent, and id names that view.
    missingId: {
      id = R.id.account_et;
      // The generic result is cast to TextView at this assignment, so a view with this id but an
      // unrelated type throws ClassCastException instead of being reported as missing.
      TextView accountEt = ViewBindings.findChildViewById(rootView, id);
      if (accountEt == null) {
        break missingId;
      }

      id = R.id.account_password_login_tv;
      TextView accountPasswordLoginTv = ViewBindings.findChildViewById(rootView, id);
      if (accountPasswordLoginTv == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.confirm_tv;
      TextView confirmTv = ViewBindings.findChildViewById(rootView, id);
      if (confirmTv == null) {
        break missingId;
      }

      id = R.id.get_phone_code;
      View getPhoneCode = ViewBindings.findChildViewById(rootView, id);
      if (getPhoneCode == null) {
        break missingId;
      }

      id = R.id.new_pwd_et;
      TextView newPwdEt = ViewBindings.findChildViewById(rootView, id);
      if (newPwdEt == null) {
        break missingId;
      }

      // For example, if only no_receive_tv is absent, the six lookups before it succeed and are
      // discarded, and the message names no_receive_tv.
      id = R.id.no_receive_tv;
      TextView noReceiveTv = ViewBindings.findChildViewById(rootView, id);
      if (noReceiveTv == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActLoginPhoneLayoutBinding((LinearLayout) rootView, accountEt,
          accountPasswordLoginTv, close, confirmTv, getPhoneCode, newPwdEt, noReceiveTv);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never hold a binding that has absent
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
