/*
 * Binds the welfare_item_banner_item layout, exposing an ImageView banner and a RecyclerView
 * bannerList under a LinearLayout root. inflate creates the view tree and always delegates to
 * bind. bind resolves banner, then banner_list, and either returns a binding in which every field
 * was found or throws NullPointerException naming the first id that was not.
 */
package com.tormelin.welfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.welfare.R;

/**
 * Holds the views of R.layout.welfare_item_banner_item. Every field is non-null once bind returns.
 */
public final class WelfareItemBannerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView banner;

  /**
   * Uses the same id, R.id.banner_list, as the ViewPager2 in WelfareItemBannerBinding, but is cast
   * to RecyclerView here. The view carrying that id in this layout must therefore be a
   * RecyclerView.
   */
  @NonNull
  public final RecyclerView bannerList;

  private WelfareItemBannerItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView banner,
      @NonNull RecyclerView bannerList) {
    this.rootView = rootView;
    this.banner = banner;
    this.bannerList = bannerList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareItemBannerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareItemBannerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; the parent only provides layout params. addView attaches
    // afterwards and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.welfare_item_banner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareItemBannerItemBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each lookup stores its id before searching, so the value of id at a break always belongs to
    // the view just found missing.
    missingId: {
      id = R.id.banner;
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.banner_list;
      RecyclerView bannerList = ViewBindings.findChildViewById(rootView, id);
      if (bannerList == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new WelfareItemBannerItemBinding((LinearLayout) rootView, banner, bannerList);
    }
    // Resolves the recorded id, for example R.id.banner when the image is absent, to its
    // package:id/entry name. It throws Resources.NotFoundException if that id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
