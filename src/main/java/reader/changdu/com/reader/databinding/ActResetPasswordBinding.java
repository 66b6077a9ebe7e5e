/*
 * Inflates or wraps the act_reset_password view tree and exposes its LinearLayout root and seven
 * child views as final, typed fields. The inflate overloads create the tree, optionally add it to
 * a parent, and then call bind. bind looks up each id in field order, stops with an exception at
 * the first one it cannot find, and otherwise constructs the binding from all seven views.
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

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_reset_password. Every field is non-null once bind returns.
 */
public final class ActResetPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View btnShadow;

  @NonNull
  public final TextView confirmTv;

  @NonNull
  public final TextView curAccount;

  /**
   * Typed as TextView, so an EditText under this id would also match because EditText extends
   * TextView, while callers see only TextView methods without a cast.
   */
  @NonNull
  public final TextView newPwdAgainEt;

  @NonNull
  public final TextView newPwdEt;

  @NonNull
  public final TextView oldPwdEt;

  @NonNull
  public final View oldPwdRl;

  /**
   * Private; bind is the only caller and passes it only views it has already found.
   */
  private ActResetPasswordBinding(@NonNull LinearLayout rootView, @NonNull View btnShadow,
      @NonNull TextView confirmTv, @NonNull TextView curAccount, @NonNull TextView newPwdAgainEt,
      @NonNull TextView newPwdEt, @NonNull TextView oldPwdEt, @NonNull View oldPwdRl) {
    this.rootView = rootView;
    this.btnShadow = btnShadow;
    this.confirmTv = confirmTv;
    this.curAccount = curAccount;
    this.newPwdAgainEt = newPwdAgainEt;
    this.newPwdEt = newPwdEt;
    this.oldPwdEt = oldPwdEt;
    this.oldPwdRl = oldPwdRl;
  }

  /**
   * Returns the root captured by bind, the same object the caller inflated or passed in.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent with no attach, so the root's XML layout_ attributes are not turned into
   * LayoutParams here.
   */
  @NonNull
  public static ActResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.act_reset_password, parent, false);
    // The root is attached by hand after an unattached inflate, so the value passed to bind is the
    // layout root rather than parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a failed lookup throws with the root already in parent.
    return bind(root);
  }

  @NonNull
  public static ActResetPasswordBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // A break exits here with id still set to the failed lookup, bypassing the return and reaching
    // the exception below.
    missingId: {
      id = R.id.btn_shadow;
      View btnShadow = ViewBindings.findChildViewById(rootView, id);
      if (btnShadow == null) {
        break missingId;
      }

      id = R.id.confirm_tv;
      TextView confirmTv = ViewBindings.findChildViewById(rootView, id);
      if (confirmTv == null) {
        break missingId;
      }

      id = R.id.cur_account;
      TextView curAccount = ViewBindings.findChildViewById(rootView, id);
      if (curAccount == null) {
        break missingId;
      }

      id = R.id.new_pwd_again_et;
      TextView newPwdAgainEt = ViewBindings.findChildViewById(rootView, id);
      if (newPwdAgainEt == null) {
        break missingId;
      }

      id = R.id.new_pwd_et;
      TextView newPwdEt = ViewBindings.findChildViewById(rootView, id);
      if (newPwdEt == null) {
        break missingId;
      }

      id = R.id.old_pwd_et;
      TextView oldPwdEt = ViewBindings.findChildViewById(rootView, id);
      if (oldPwdEt == null) {
        break missingId;
      }

      // This is the final lookup, so reaching the return below means all seven views were found.
      id = R.id.old_pwd_rl;
      View oldPwdRl = ViewBindings.findChildViewById(rootView, id);
      if (oldPwdRl == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActResetPasswordBinding((LinearLayout) rootView, btnShadow, confirmTv, curAccount,
          newPwdAgainEt, newPwdEt, oldPwdEt, oldPwdRl);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, when old_pwd_rl alone is absent, the six earlier lookups pass and the message
    // names old_pwd_rl.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
