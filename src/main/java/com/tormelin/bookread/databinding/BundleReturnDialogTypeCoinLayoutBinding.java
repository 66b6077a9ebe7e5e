/*
 * View binding for bundle_return_dialog_type_coin_layout. bind finds four required children by ID
 * in a fixed order and throws, naming the first one that is absent. The item_group child is not
 * stored as a plain view. Instead it is passed to ReturnDialogCoinGiftFreeLayoutBinding.bind, so
 * the included layout is wrapped in its own binding and reached through itemGroup.
 */
package com.tormelin.bookread.databinding;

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

import com.tormelin.bookread.R;
import com.tormelin.commonlib.view.CustomCountDowView;

public final class BundleReturnDialogTypeCoinLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bundleDialogType2MoneyIcon;

  @NonNull
  public final CustomCountDowView cdv;

  @NonNull
  public final TextView chargeTip;

  /**
   * Holds the binding of the included layout, not the view itself.
   */
  @NonNull
  public final ReturnDialogCoinGiftFreeLayoutBinding itemGroup;

  private BundleReturnDialogTypeCoinLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bundleDialogType2MoneyIcon, @NonNull CustomCountDowView cdv,
      @NonNull TextView chargeTip,
      @NonNull ReturnDialogCoinGiftFreeLayoutBinding itemGroup) {
    this.rootView = rootView;
    this.bundleDialogType2MoneyIcon = bundleDialogType2MoneyIcon;
    this.cdv = cdv;
    this.chargeTip = chargeTip;
    this.itemGroup = itemGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BundleReturnDialogTypeCoinLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BundleReturnDialogTypeCoinLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and then attached by hand, so it gets layout params from
    // parent while bind still receives the root itself.
    View root = inflater.inflate(R.layout.bundle_return_dialog_type_coin_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BundleReturnDialogTypeCoinLayoutBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so the exception below reports the first missing ID.
    int id;
    // Any null lookup breaks out of this block before the binding is constructed.
    missingId: {
      id = R.id.bundle_dialog_type_2_money_icon;
      ImageView bundleDialogType2MoneyIcon = ViewBindings.findChildViewById(rootView, id);
      if (bundleDialogType2MoneyIcon == null) {
        break missingId;
      }

      id = R.id.cdv;
      CustomCountDowView cdv = ViewBindings.findChildViewById(rootView, id);
      if (cdv == null) {
        break missingId;
      }

      id = R.id.charge_tip;
      TextView chargeTip = ViewBindings.findChildViewById(rootView, id);
      if (chargeTip == null) {
        break missingId;
      }

      id = R.id.item_group;
      View itemGroup = ViewBindings.findChildViewById(rootView, id);
      if (itemGroup == null) {
        break missingId;
      }
      // The nested binding is built only after the item_group view is found, and its own lookups
      // run inside this call.
      ReturnDialogCoinGiftFreeLayoutBinding binditemGroup = ReturnDialogCoinGiftFreeLayoutBinding.bind(itemGroup);

      // The cast requires the layout root to be a ConstraintLayout.
      return new BundleReturnDialogTypeCoinLayoutBinding((ConstraintLayout) rootView,
          bundleDialogType2MoneyIcon, cdv, chargeTip, binditemGroup);
    }
    // The full resource name of the failed ID goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
