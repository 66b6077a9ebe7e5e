/*
 * Inflates or wraps the view tree of R.layout.act_gender_layout and keeps four of its child views
 * in final fields, so callers reach them without repeated lookups. Both inflate overloads end in
 * bind. bind is the only place lookups happen, and the private constructor means each instance
 * comes from bind. Lookups run in a fixed order and stop at the first absent id. The root must be
 * a LinearLayout, which getRoot returns.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_gender_layout. Every field is non-null once bind returns.
 */
public final class ActGenderLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed only as View, so callers get View methods such as click listeners without a cast, but
   * nothing more specific.
   */
  @NonNull
  public final View genderMenLl;

  @NonNull
  public final View genderWomenLl;

  @NonNull
  public final ImageView menSel;

  @NonNull
  public final ImageView womenSel;

  private ActGenderLayoutBinding(@NonNull LinearLayout rootView, @NonNull View genderMenLl,
      @NonNull View genderWomenLl, @NonNull ImageView menSel, @NonNull ImageView womenSel) {
    this.rootView = rootView;
    this.genderMenLl = genderMenLl;
    this.genderWomenLl = genderWomenLl;
    this.menSel = menSel;
    this.womenSel = womenSel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActGenderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's XML layout parameters are not resolved against any container
    // until something adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActGenderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. A non-null parent still supplies layout parameters, and the
    // addView below does the attaching.
    View root = inflater.inflate(R.layout.act_gender_layout, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActGenderLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.gender_men_ll;
      View genderMenLl = ViewBindings.findChildViewById(rootView, id);
      if (genderMenLl == null) {
        break missingId;
      }

      id = R.id.gender_women_ll;
      View genderWomenLl = ViewBindings.findChildViewById(rootView, id);
      if (genderWomenLl == null) {
        break missingId;
      }

      id = R.id.men_sel;
      ImageView menSel = ViewBindings.findChildViewById(rootView, id);
      if (menSel == null) {
        break missingId;
      }

      id = R.id.women_sel;
      ImageView womenSel = ViewBindings.findChildViewById(rootView, id);
      if (womenSel == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActGenderLayoutBinding((LinearLayout) rootView, genderMenLl, genderWomenLl, menSel,
          womenSel);
    }
    // Example: if gender_men_ll is found but gender_women_ll is not, id still holds
    // R.id.gender_women_ll here. getResourceName turns it into a package:id/gender_women_ll style
    // name for the message, and men_sel and women_sel are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
