/*
 * Wraps a LinearLayout-rooted layout that holds two ViewStubs and exposes them as fields. The
 * stubs are placeholders whose content is inflated later by the caller. bind requires both stubs,
 * so the layout cannot be bound once either has been replaced.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

public final class DetailMarketInfoGroupLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A ViewStub replaces itself in its parent when inflated, so each stub field serves one
   * inflation; after that the content lives in the returned view.
   */
  @NonNull
  public final ViewStub bookDiscountGroupStub;

  @NonNull
  public final ViewStub normalFreeGroupStub;

  private DetailMarketInfoGroupLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ViewStub bookDiscountGroupStub, @NonNull ViewStub normalFreeGroupStub) {
    this.rootView = rootView;
    this.bookDiscountGroupStub = bookDiscountGroupStub;
    this.normalFreeGroupStub = normalFreeGroupStub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailMarketInfoGroupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailMarketInfoGroupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent only resolves layout params, and attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.detail_market_info_group_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailMarketInfoGroupLayoutBinding bind(@NonNull View rootView) {
    int id;
    // If either stub is absent, id still holds that stub's id when the block is left, and it is
    // used for the message below.
    missingId: {
      id = R.id.book_discount_group_stub;
      ViewStub bookDiscountGroupStub = ViewBindings.findChildViewById(rootView, id);
      if (bookDiscountGroupStub == null) {
        break missingId;
      }

      id = R.id.normal_free_group_stub;
      ViewStub normalFreeGroupStub = ViewBindings.findChildViewById(rootView, id);
      if (normalFreeGroupStub == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout.
      return new DetailMarketInfoGroupLayoutBinding((LinearLayout) rootView,
          bookDiscountGroupStub, normalFreeGroupStub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
