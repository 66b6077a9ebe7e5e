/*
 * Wraps the login screen's view tree in one object with typed fields. inflate builds the tree from
 * R.layout.act_login_layout and passes its root to bind, which can also be called on a tree
 * inflated elsewhere. bind looks up twelve child views by id in a fixed order and stops at the
 * first one that is absent. It then either returns a fully populated instance or throws, so no
 * partial binding ever exists. The fields are final and set once in the private constructor, and
 * no other state is shared.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_login_layout. Every field is non-null once bind returns.
 */
public final class ActLoginLayoutBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which returns it already typed as LinearLayout, so
   * callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountEt;

  @NonNull
  public final View btnBg;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView confirmTv;

  @NonNull
  public final View forgetPwd;

  /**
   * btnBg, forgetPwd and loginGroup are typed only as View, so callers get View methods such as
   * click listeners and visibility without a cast.
   */
  @NonNull
  public final View loginGroup;

  @NonNull
  public final TextView newPwdEt;

  @NonNull
  public final TextView phoneLoginTv;

  @NonNull
  public final TextView privacy;

  /**
   * A ConstraintLayout Group holds no children of its own; visibility and elevation set on it are
   * applied to every view it references by id, so one call can show or hide several views
   * together.
   */
  @NonNull
  public final Group thirdGroup;

  @NonNull
  public final LinearLayout thirdLoginGroup;

  @NonNull
  public final TextView userAgreement;

  /**
   * Private, so bind is the only way to create an instance and every instance has passed all
   * twelve null checks.
   */
  private ActLoginLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView accountEt,
      @NonNull View btnBg, @NonNull ImageView close, @NonNull TextView confirmTv,
      @NonNull View forgetPwd, @NonNull View loginGroup, @NonNull TextView newPwdEt,
      @NonNull TextView phoneLoginTv, @NonNull TextView privacy, @NonNull Group thirdGroup,
      @NonNull LinearLayout thirdLoginGroup, @NonNull TextView userAgreement) {
    this.rootView = rootView;
    this.accountEt = accountEt;
    this.btnBg = btnBg;
    this.close = close;
    this.confirmTv = confirmTv;
    this.forgetPwd = forgetPwd;
    this.loginGroup = loginGroup;
    this.newPwdEt = newPwdEt;
    this.phoneLoginTv = phoneLoginTv;
    this.privacy = privacy;
    this.thirdGroup = thirdGroup;
    this.thirdLoginGroup = thirdLoginGroup;
    this.userAgreement = userAgreement;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActLoginLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root's layout_ attributes are not resolved against
    // any parent, so the caller must supply layout params if it adds the root later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActLoginLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.act_login_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActLoginLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return. Code after the
    // block therefore runs only when a view is absent, and id still holds that view's id.
    missingId: {
      id = R.id.account_et;
      // findChildViewById searches the root's descendants, and its generic result is cast to
      // TextView at this assignment. A view with this id but an unrelated type throws
      // ClassCastException here instead of being reported as missing.
      TextView accountEt = ViewBindings.findChildViewById(rootView, id);
      if (accountEt == null) {
        break missingId;
      }

      id = R.id.btn_bg;
      View btnBg = ViewBindings.findChildViewById(rootView, id);
      if (btnBg == null) {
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

      id = R.id.forget_pwd;
      View forgetPwd = ViewBindings.findChildViewById(rootView, id);
      if (forgetPwd == null) {
        break missingId;
      }

      id = R.id.login_group;
      View loginGroup = ViewBindings.findChildViewById(rootView, id);
      if (loginGroup == null) {
        break missingId;
      }

      id = R.id.new_pwd_et;
      TextView newPwdEt = ViewBindings.findChildViewById(rootView, id);
      if (newPwdEt == null) {
        break missingId;
      }

      id = R.id.phone_login_tv;
      TextView phoneLoginTv = ViewBindings.findChildViewById(rootView, id);
      if (phoneLoginTv == null) {
        break missingId;
      }

      id = R.id.privacy;
      TextView privacy = ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      // Because the lookups stop at the first absent id, a tree lacking both third_group and
      // user_agreement produces a message that names only third_group.
      id = R.id.third_group;
      Group thirdGroup = ViewBindings.findChildViewById(rootView, id);
      if (thirdGroup == null) {
        break missingId;
      }

      id = R.id.third_login_group;
      LinearLayout thirdLoginGroup = ViewBindings.findChildViewById(rootView, id);
      if (thirdLoginGroup == null) {
        break missingId;
      }

      id = R.id.user_agreement;
      TextView userAgreement = ViewBindings.findChildViewById(rootView, id);
      if (userAgreement == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActLoginLayoutBinding((LinearLayout) rootView, accountEt, btnBg, close, confirmTv,
          forgetPwd, loginGroup, newPwdEt, phoneLoginTv, privacy, thirdGroup, thirdLoginGroup,
          userAgreement);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never hold a binding that has absent
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
