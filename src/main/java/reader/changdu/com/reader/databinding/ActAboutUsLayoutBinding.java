/*
 * Binds the about-us screen's views: inflate builds the layout and hands its root to bind, which
 * looks up eight child views by id in a fixed order and, when all are present, stores them with
 * the root in a new instance. The first id that finds nothing stops the lookup and is reported
 * through a NullPointerException, so a layout missing any of these ids fails at bind time rather
 * than on later use.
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
 * Holds the views of R.layout.act_about_us_layout. Every field is non-null once bind returns.
 */
public final class ActAboutUsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View abroadKfGroup;

  @NonNull
  public final TextView copyQqNum;

  @NonNull
  public final View inlandKfGroup;

  @NonNull
  public final TextView kfEmail;

  @NonNull
  public final TextView kfPhone;

  @NonNull
  public final View privatePolicy;

  @NonNull
  public final View userPolicy;

  @NonNull
  public final TextView version;

  private ActAboutUsLayoutBinding(@NonNull LinearLayout rootView, @NonNull View abroadKfGroup,
      @NonNull TextView copyQqNum, @NonNull View inlandKfGroup, @NonNull TextView kfEmail,
      @NonNull TextView kfPhone, @NonNull View privatePolicy, @NonNull View userPolicy,
      @NonNull TextView version) {
    this.rootView = rootView;
    this.abroadKfGroup = abroadKfGroup;
    this.copyQqNum = copyQqNum;
    this.inlandKfGroup = inlandKfGroup;
    this.kfEmail = kfEmail;
    this.kfPhone = kfPhone;
    this.privatePolicy = privatePolicy;
    this.userPolicy = userPolicy;
    this.version = version;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the inflated layout's own root, even when inflate attached it to a parent.
    return rootView;
  }

  @NonNull
  public static ActAboutUsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params are not resolved against a container
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActAboutUsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.act_about_us_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // With attach false, inflater.inflate returns the layout root itself rather than the parent,
    // which is the view bind needs to search.
    return bind(root);
  }

  @NonNull
  public static ActAboutUsLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each break leaves this labeled block and skips the return, landing at the throw with id
    // still set to the lookup that failed.
    missingId: {
      id = R.id.abroad_kf_group;
      // Declared as View, so any view type under this id is accepted; only absence breaks out.
      View abroadKfGroup = ViewBindings.findChildViewById(rootView, id);
      if (abroadKfGroup == null) {
        break missingId;
      }

      id = R.id.copy_qq_num;
      // The generic result is cast to TextView on assignment, so a view of another type here
      // throws ClassCastException instead of breaking out.
      TextView copyQqNum = ViewBindings.findChildViewById(rootView, id);
      if (copyQqNum == null) {
        break missingId;
      }

      id = R.id.inland_kf_group;
      View inlandKfGroup = ViewBindings.findChildViewById(rootView, id);
      if (inlandKfGroup == null) {
        break missingId;
      }

      id = R.id.kf_email;
      TextView kfEmail = ViewBindings.findChildViewById(rootView, id);
      if (kfEmail == null) {
        break missingId;
      }

      id = R.id.kf_phone;
      TextView kfPhone = ViewBindings.findChildViewById(rootView, id);
      if (kfPhone == null) {
        break missingId;
      }

      id = R.id.private_policy;
      View privatePolicy = ViewBindings.findChildViewById(rootView, id);
      if (privatePolicy == null) {
        break missingId;
      }

      id = R.id.user_policy;
      View userPolicy = ViewBindings.findChildViewById(rootView, id);
      if (userPolicy == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActAboutUsLayoutBinding((LinearLayout) rootView, abroadKfGroup, copyQqNum,
          inlandKfGroup, kfEmail, kfPhone, privatePolicy, userPolicy, version);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: with kf_phone absent, the first four lookups succeed, id holds R.id.kf_phone, and
    // the message ends with that id's full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
