/*
 * Binds the welfare_item_banner layout: a LinearLayout root with a ViewPager2 banner_list and a
 * RecyclerView indicator. Both inflate overloads produce the root view and pass it to bind. bind
 * resolves banner_list before indicator and builds the binding only when both exist; otherwise it
 * throws NullPointerException naming the first missing id.
 */
package com.tormelin.welfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.welfare.R;

/**
 * Holds the views of R.layout.welfare_item_banner. Every field is non-null once bind returns.
 */
public final class WelfareItemBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as ViewPager2 here, while the field of the same name in WelfareItemBannerItemBinding is
   * a RecyclerView. Each binding casts to the type used in its own layout.
   */
  @NonNull
  public final ViewPager2 bannerList;

  @NonNull
  public final RecyclerView indicator;

  private WelfareItemBannerBinding(@NonNull LinearLayout rootView, @NonNull ViewPager2 bannerList,
      @NonNull RecyclerView indicator) {
    this.rootView = rootView;
    this.bannerList = bannerList;
    this.indicator = indicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareItemBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareItemBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the root keeps the parent's layout params without being added
    // to it. The addView below does the adding and needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.welfare_item_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareItemBannerBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // If neither view is present, the first lookup fails and id stays R.id.banner_list. In that
    // case indicator is never looked up.
    missingId: {
      id = R.id.banner_list;
      ViewPager2 bannerList = ViewBindings.findChildViewById(rootView, id);
      if (bannerList == null) {
        break missingId;
      }

      id = R.id.indicator;
      RecyclerView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new WelfareItemBannerBinding((LinearLayout) rootView, bannerList, indicator);
    }
    // The message carries the resource name of the id recorded at the break. For example, it ends
    // in id/indicator when banner_list was found but indicator was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
