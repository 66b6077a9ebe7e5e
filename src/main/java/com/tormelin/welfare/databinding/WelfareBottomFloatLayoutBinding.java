/*
 * Binds the views of the welfare_bottom_float_layout to typed fields. Either inflate overload
 * inflates the layout and passes its root to bind. bind looks up seven child ids in a fixed order
 * and wraps the bottom_float_cdv child in its own nested binding. It calls the private constructor
 * only after every lookup succeeds. The first id not found stops the lookups and is reported by
 * resource name in a NullPointerException, so a returned instance always has every field set.
 */
package com.tormelin.welfare.databinding;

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

import com.tormelin.welfare.R;

/**
 * Holds the views of R.layout.welfare_bottom_float_layout. Every field is non-null once bind returns.
 */
public final class WelfareBottomFloatLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bottomFloatBtn;

  /**
   * This is a nested binding built over the view with id bottom_float_cdv, not the view itself.
   */
  @NonNull
  public final HmsCountDownLayoutBinding bottomFloatCdv;

  /**
   * Typed only as View, so callers need a cast for any widget-specific method.
   */
  @NonNull
  public final View bottomFloatCdvGroup;

  @NonNull
  public final ImageView bottomFloatClose;

  @NonNull
  public final ImageView bottomFloatIcon;

  @NonNull
  public final TextView bottomFloatTitle;

  @NonNull
  public final View closeView;

  /**
   * Private so that instances come only from bind, after all seven lookups have succeeded.
   */
  private WelfareBottomFloatLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bottomFloatBtn, @NonNull HmsCountDownLayoutBinding bottomFloatCdv,
      @NonNull View bottomFloatCdvGroup, @NonNull ImageView bottomFloatClose,
      @NonNull ImageView bottomFloatIcon, @NonNull TextView bottomFloatTitle,
      @NonNull View closeView) {
    this.rootView = rootView;
    this.bottomFloatBtn = bottomFloatBtn;
    this.bottomFloatCdv = bottomFloatCdv;
    this.bottomFloatCdvGroup = bottomFloatCdvGroup;
    this.bottomFloatClose = bottomFloatClose;
    this.bottomFloatIcon = bottomFloatIcon;
    this.bottomFloatTitle = bottomFloatTitle;
    this.closeView = closeView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareBottomFloatLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout params from a parent and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareBottomFloatLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.welfare_bottom_float_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareBottomFloatLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each lookup breaks out of this labelled block on null, leaving id set to the failing id, and
    // no later lookup runs. Example: if bottom_float_btn is found but bottom_float_cdv is not, id
    // holds R.id.bottom_float_cdv when the break runs, and the message names that id.
    missingId: {
      id = R.id.bottom_float_btn;
      // The generic return type casts the found view to TextView at this assignment. A view of
      // another class under this id throws ClassCastException instead of the missing-view error.
      TextView bottomFloatBtn = ViewBindings.findChildViewById(rootView, id);
      if (bottomFloatBtn == null) {
        break missingId;
      }

      id = R.id.bottom_float_cdv;
      View bottomFloatCdv = ViewBindings.findChildViewById(rootView, id);
      if (bottomFloatCdv == null) {
        break missingId;
      }
      // The found view is handed to the nested binding's bind right away. If that call throws, the
      // exception leaves this method unchanged, without the message built below.
      HmsCountDownLayoutBinding binding_bottomFloatCdv = HmsCountDownLayoutBinding.bind(bottomFloatCdv);

      id = R.id.bottom_float_cdv_group;
      View bottomFloatCdvGroup = ViewBindings.findChildViewById(rootView, id);
      if (bottomFloatCdvGroup == null) {
        break missingId;
      }

      id = R.id.bottom_float_close;
      ImageView bottomFloatClose = ViewBindings.findChildViewById(rootView, id);
      if (bottomFloatClose == null) {
        break missingId;
      }

      id = R.id.bottom_float_icon;
      ImageView bottomFloatIcon = ViewBindings.findChildViewById(rootView, id);
      if (bottomFloatIcon == null) {
        break missingId;
      }

      id = R.id.bottom_float_title;
      TextView bottomFloatTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomFloatTitle == null) {
        break missingId;
      }

      id = R.id.close_view;
      View closeView = ViewBindings.findChildViewById(rootView, id);
      if (closeView == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new WelfareBottomFloatLayoutBinding((LinearLayout) rootView, bottomFloatBtn,
          binding_bottomFloatCdv, bottomFloatCdvGroup, bottomFloatClose, bottomFloatIcon,
          bottomFloatTitle, closeView);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break; a successful bind returns from inside the block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
