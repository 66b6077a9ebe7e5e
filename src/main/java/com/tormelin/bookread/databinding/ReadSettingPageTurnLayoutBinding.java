/*
 * Wraps the read_setting_page_turn_layout. inflate builds the view tree and passes its root to
 * bind, which finds five TextViews by id and keeps them in public final fields alongside the
 * LinearLayout root. The lookups run in a fixed order, and the first id that is absent ends
 * binding with a NullPointerException naming that id's resource. So a returned binding always has
 * every field set, and getRoot yields the same view bind was given.
 */
package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.bookread.R;

/**
 * Holds the views of R.layout.read_setting_page_turn_layout. Every field is non-null once bind returns.
 */
public final class ReadSettingPageTurnLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titlePageTurn;

  @NonNull
  public final TextView turnPageNoTv;

  @NonNull
  public final TextView turnPageSimTv;

  @NonNull
  public final TextView turnPageSliTv;

  @NonNull
  public final TextView turnPageUdTv;

  private ReadSettingPageTurnLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView titlePageTurn, @NonNull TextView turnPageNoTv,
      @NonNull TextView turnPageSimTv, @NonNull TextView turnPageSliTv,
      @NonNull TextView turnPageUdTv) {
    this.rootView = rootView;
    this.titlePageTurn = titlePageTurn;
    this.turnPageNoTv = turnPageNoTv;
    this.turnPageSimTv = turnPageSimTv;
    this.turnPageSliTv = turnPageSliTv;
    this.turnPageUdTv = turnPageUdTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadSettingPageTurnLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated without a parent, so it stays detached and its layout params are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadSettingPageTurnLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root instead of parent, which bind
    // requires. When attachToParent is true, the parent is still given to the inflater so the root
    // gets params generated by that parent before addView.
    View root = inflater.inflate(R.layout.read_setting_page_turn_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadSettingPageTurnLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // A null lookup breaks straight to the throw after this block. Because id is updated before
    // each lookup, the error names the first missing view in this order, e.g. the no tv id when
    // only titlePageTurn was found.
    missingId: {
      id = R.id.title_page_turn;
      TextView titlePageTurn = ViewBindings.findChildViewById(rootView, id);
      if (titlePageTurn == null) {
        break missingId;
      }

      id = R.id.turn_page_no_tv;
      TextView turnPageNoTv = ViewBindings.findChildViewById(rootView, id);
      if (turnPageNoTv == null) {
        break missingId;
      }

      id = R.id.turn_page_sim_tv;
      TextView turnPageSimTv = ViewBindings.findChildViewById(rootView, id);
      if (turnPageSimTv == null) {
        break missingId;
      }

      id = R.id.turn_page_sli_tv;
      TextView turnPageSliTv = ViewBindings.findChildViewById(rootView, id);
      if (turnPageSliTv == null) {
        break missingId;
      }

      id = R.id.turn_page_ud_tv;
      TextView turnPageUdTv = ViewBindings.findChildViewById(rootView, id);
      if (turnPageUdTv == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ReadSettingPageTurnLayoutBinding((LinearLayout) rootView, titlePageTurn,
          turnPageNoTv, turnPageSimTv, turnPageSliTv, turnPageUdTv);
    }
    // getResourceName turns the numeric id back into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
