/*
 * Wraps a layout whose root is a ConstraintLayout holding a CustomCountDowView, two ImageViews and
 * a TextView, and exposes each child as a final field. Both inflate methods end in bind, and bind
 * builds the holder only after all four children are found, so an instance never holds a null
 * field.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.commonlib.view.CustomCountDowView;

import reader.changdu.com.reader.R;

public final class DetailBookDiscountGroupLayoutBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomCountDowView discountCdv;

  @NonNull
  public final ImageView highLight;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView titleTv;

  private DetailBookDiscountGroupLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomCountDowView discountCdv, @NonNull ImageView highLight,
      @NonNull ImageView icon, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.discountCdv = discountCdv;
    this.highLight = highLight;
    this.icon = icon;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailBookDiscountGroupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailBookDiscountGroupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are resolved against it; attaching is
    // done separately by addView, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.detail_book_discount_group_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailBookDiscountGroupLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so breaking out of this labeled block leaves id
    // holding the first absent child, checked in field order.
    missingId: {
      id = R.id.discount_cdv;
      CustomCountDowView discountCdv = ViewBindings.findChildViewById(rootView, id);
      if (discountCdv == null) {
        break missingId;
      }

      id = R.id.high_light;
      ImageView highLight = ViewBindings.findChildViewById(rootView, id);
      if (highLight == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root fails with
      // ClassCastException.
      return new DetailBookDiscountGroupLayoutBinding((ConstraintLayout) rootView, discountCdv,
          highLight, icon, titleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
