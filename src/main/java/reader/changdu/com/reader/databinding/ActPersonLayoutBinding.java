/*
 * Inflates or wraps the act_person_layout view tree and exposes its LinearLayout root and seven
 * child views as final, typed fields. The inflate overloads create the tree and hand it to bind.
 * bind resolves each id under the root in field order, quits at the first absent one with an
 * exception naming it, and otherwise passes every view to the private constructor.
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

import com.changu.imageviewlib.roundimageview.RoundedImageView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_person_layout. Every field is non-null once bind returns.
 */
public final class ActPersonLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView account;

  @NonNull
  public final TextView gender;

  /**
   * genderRl and nikeNameRl are declared only as View, so any widget class using those ids passes
   * bind without a class check.
   */
  @NonNull
  public final View genderRl;

  /**
   * Resolved as RoundedImageView, so a plain ImageView under id header would throw
   * ClassCastException inside bind.
   */
  @NonNull
  public final RoundedImageView header;

  @NonNull
  public final TextView nikeName;

  @NonNull
  public final View nikeNameRl;

  @NonNull
  public final ImageView panelHead;

  /**
   * Only bind calls this, so an instance never exists with an unresolved field.
   */
  private ActPersonLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView account,
      @NonNull TextView gender, @NonNull View genderRl, @NonNull RoundedImageView header,
      @NonNull TextView nikeName, @NonNull View nikeNameRl, @NonNull ImageView panelHead) {
    this.rootView = rootView;
    this.account = account;
    this.gender = gender;
    this.genderRl = genderRl;
    this.header = header;
    this.nikeName = nikeName;
    this.nikeNameRl = nikeNameRl;
    this.panelHead = panelHead;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attaching, so the returned root is standalone and carries no
   * parent-derived LayoutParams.
   */
  @NonNull
  public static ActPersonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActPersonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.act_person_layout, parent, false);
    // The root is added only after inflation with attachToRoot false, which keeps the return value
    // of inflate as the layout root and not parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching comes first, so a failed lookup in bind leaves the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static ActPersonLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // A break out of this block carries id pointing at the view that was not found, and that id
    // becomes the subject of the exception below.
    missingId: {
      id = R.id.account;
      TextView account = ViewBindings.findChildViewById(rootView, id);
      if (account == null) {
        break missingId;
      }

      id = R.id.gender;
      TextView gender = ViewBindings.findChildViewById(rootView, id);
      if (gender == null) {
        break missingId;
      }

      id = R.id.gender_rl;
      View genderRl = ViewBindings.findChildViewById(rootView, id);
      if (genderRl == null) {
        break missingId;
      }

      id = R.id.header;
      RoundedImageView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // If both nike_name and panel_head are absent, this check fails first and the message names
      // nike_name.
      id = R.id.nike_name;
      TextView nikeName = ViewBindings.findChildViewById(rootView, id);
      if (nikeName == null) {
        break missingId;
      }

      id = R.id.nike_name_rl;
      View nikeNameRl = ViewBindings.findChildViewById(rootView, id);
      if (nikeNameRl == null) {
        break missingId;
      }

      id = R.id.panel_head;
      ImageView panelHead = ViewBindings.findChildViewById(rootView, id);
      if (panelHead == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActPersonLayoutBinding((LinearLayout) rootView, account, gender, genderRl, header,
          nikeName, nikeNameRl, panelHead);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though no null is dereferenced; the message
    // carries the resource name of the absent id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
