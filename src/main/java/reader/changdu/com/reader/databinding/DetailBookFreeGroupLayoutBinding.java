/*
 * Wraps a ConstraintLayout-rooted layout with two ImageViews, a ConstraintLayout Group, a
 * CustomCountDowView, a TextView and an included sub-layout, exposing them as final fields. bind
 * resolves the children in field order and stops at the first missing id. Before the lookups
 * continue, the included child is passed to StoreHeaderWatchAdLayoutBinding.bind. Both inflate
 * methods route through bind, so every public field of a returned instance is set.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.commonlib.view.CustomCountDowView;

import reader.changdu.com.reader.R;

public final class DetailBookFreeGroupLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView adAsk;

  /**
   * A ConstraintLayout Group holds no drawing of its own; changing its visibility applies to the
   * views it references.
   */
  @NonNull
  public final Group adGroup;

  /**
   * Holds the binding of the included layout rather than the raw view, so its children are reached
   * through this object.
   */
  @NonNull
  public final StoreHeaderWatchAdLayoutBinding adTitleGroup;

  @NonNull
  public final CustomCountDowView cdv;

  @NonNull
  public final ImageView hotIcon;

  @NonNull
  public final TextView titleTv;

  private DetailBookFreeGroupLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView adAsk, @NonNull Group adGroup,
      @NonNull StoreHeaderWatchAdLayoutBinding adTitleGroup, @NonNull CustomCountDowView cdv,
      @NonNull ImageView hotIcon, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.adAsk = adAsk;
    this.adGroup = adGroup;
    this.adTitleGroup = adTitleGroup;
    this.cdv = cdv;
    this.hotIcon = hotIcon;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailBookFreeGroupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailBookFreeGroupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachment happens through addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.detail_book_free_group_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailBookFreeGroupLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ad_ask;
      ImageView adAsk = ViewBindings.findChildViewById(rootView, id);
      if (adAsk == null) {
        break missingId;
      }

      id = R.id.ad_group;
      Group adGroup = ViewBindings.findChildViewById(rootView, id);
      if (adGroup == null) {
        break missingId;
      }

      id = R.id.ad_title_group;
      // Looked up as a plain View because the included layout is handed as a whole to its own
      // binding's bind method just below.
      View adTitleGroup = ViewBindings.findChildViewById(rootView, id);
      if (adTitleGroup == null) {
        break missingId;
      }
      StoreHeaderWatchAdLayoutBinding binding_adTitleGroup = StoreHeaderWatchAdLayoutBinding.bind(adTitleGroup);

      id = R.id.cdv;
      CustomCountDowView cdv = ViewBindings.findChildViewById(rootView, id);
      if (cdv == null) {
        break missingId;
      }

      id = R.id.hot_icon;
      ImageView hotIcon = ViewBindings.findChildViewById(rootView, id);
      if (hotIcon == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      return new DetailBookFreeGroupLayoutBinding((ConstraintLayout) rootView, adAsk, adGroup,
          binding_adTitleGroup, cdv, hotIcon, titleTv);
    }
    // getResourceName turns the failing int id into its package:type/name form, so the message
    // names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
