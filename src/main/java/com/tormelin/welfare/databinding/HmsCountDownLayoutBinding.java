/*
 * Gives typed access to the views of the count-down layout: two dividers, three text views and
 * three background views. inflate creates the layout and passes its root to bind. bind looks up
 * each child by id and casts it to its field type; the first id not found raises a
 * NullPointerException that names it. FragmentWelfareLayoutBinding also calls bind directly on its
 * point_cdv view, so that view must be a LinearLayout holding all eight children.
 */
package com.tormelin.welfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.welfare.R;

/**
 * Holds the views of R.layout.hms_count_down_layout. Every field is non-null once bind returns.
 */
public final class HmsCountDownLayoutBinding implements ViewBinding {
  /**
   * The root must be a LinearLayout; bind casts it, so a root of another type throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView divider1;

  @NonNull
  public final TextView divider2;

  /**
   * Plain View fields such as this one accept any view type; the TextView fields need a TextView.
   */
  @NonNull
  public final View hBgView;

  @NonNull
  public final TextView hTv;

  @NonNull
  public final View mBgView;

  @NonNull
  public final TextView mTv;

  @NonNull
  public final View sBgView;

  @NonNull
  public final TextView sTv;

  /**
   * Private; reached only from bind once all eight lookups have found their views.
   */
  private HmsCountDownLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView divider1,
      @NonNull TextView divider2, @NonNull View hBgView, @NonNull TextView hTv, @NonNull View mBgView,
      @NonNull TextView mTv, @NonNull View sBgView, @NonNull TextView sTv) {
    this.rootView = rootView;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.hBgView = hBgView;
    this.hTv = hTv;
    this.mBgView = mBgView;
    this.mTv = mTv;
    this.sBgView = sBgView;
    this.sTv = sTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HmsCountDownLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Whatever the attach choice, bind runs on the new root, so a missing child fails at inflate
   * time.
   */
  @NonNull
  public static HmsCountDownLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.hms_count_down_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in field order, and the first missing id is the one reported.
   */
  @NonNull
  public static HmsCountDownLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Break leaves id at the lookup that failed. For example, with both dividers present but
    // h_bg_view absent, the message names h_bg_view.
    missingId: {
      id = R.id.divider1;
      TextView divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      TextView divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.h_bg_view;
      View hBgView = ViewBindings.findChildViewById(rootView, id);
      if (hBgView == null) {
        break missingId;
      }

      id = R.id.h_tv;
      TextView hTv = ViewBindings.findChildViewById(rootView, id);
      if (hTv == null) {
        break missingId;
      }

      id = R.id.m_bg_view;
      View mBgView = ViewBindings.findChildViewById(rootView, id);
      if (mBgView == null) {
        break missingId;
      }

      id = R.id.m_tv;
      TextView mTv = ViewBindings.findChildViewById(rootView, id);
      if (mTv == null) {
        break missingId;
      }

      id = R.id.s_bg_view;
      View sBgView = ViewBindings.findChildViewById(rootView, id);
      if (sBgView == null) {
        break missingId;
      }

      id = R.id.s_tv;
      TextView sTv = ViewBindings.findChildViewById(rootView, id);
      if (sTv == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new HmsCountDownLayoutBinding((LinearLayout) rootView, divider1, divider2, hBgView,
          hTv, mBgView, mTv, sBgView, sTv);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // When called from FragmentWelfareLayoutBinding.bind, this exception also propagates out of
    // that call, naming the inner id rather than point_cdv.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
