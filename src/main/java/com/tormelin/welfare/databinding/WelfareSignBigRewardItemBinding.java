/*
 * Binds the welfare_sign_big_reward_item layout: three ImageViews and two TextViews under a
 * LinearLayout root. Both inflate overloads end in bind, the only caller of the private
 * constructor. bind resolves big_reward_img, complete_img, high_light, progress_tv and title_tv in
 * that order. It either returns a binding whose fields were all found or throws
 * NullPointerException naming the first missing id.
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
 * Holds the views of R.layout.welfare_sign_big_reward_item. Every field is non-null once bind returns.
 */
public final class WelfareSignBigRewardItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bigRewardImg;

  @NonNull
  public final ImageView completeImg;

  /**
   * Found by R.id.high_light. The generic lookup casts it to ImageView, so a view with that id of
   * another type fails with ClassCastException.
   */
  @NonNull
  public final ImageView highLight;

  /**
   * Found by R.id.progress_tv and cast to TextView. It sits fourth in the lookup order, so it is
   * only searched once the three images were found.
   */
  @NonNull
  public final TextView progressTv;

  @NonNull
  public final TextView titleTv;

  private WelfareSignBigRewardItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bigRewardImg, @NonNull ImageView completeImg, @NonNull ImageView highLight,
      @NonNull TextView progressTv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.bigRewardImg = bigRewardImg;
    this.completeImg = completeImg;
    this.highLight = highLight;
    this.progressTv = progressTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareSignBigRewardItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareSignBigRewardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so the parent only lends layout params. The addView below
    // attaches the root and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.welfare_sign_big_reward_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareSignBigRewardItemBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // The first null in the five lookups ends the search. For example, if complete_img and
    // title_tv are both absent, id holds R.id.complete_img at the break, so complete_img is
    // reported and the later ids are never searched.
    missingId: {
      id = R.id.big_reward_img;
      ImageView bigRewardImg = ViewBindings.findChildViewById(rootView, id);
      if (bigRewardImg == null) {
        break missingId;
      }

      id = R.id.complete_img;
      ImageView completeImg = ViewBindings.findChildViewById(rootView, id);
      if (completeImg == null) {
        break missingId;
      }

      id = R.id.high_light;
      ImageView highLight = ViewBindings.findChildViewById(rootView, id);
      if (highLight == null) {
        break missingId;
      }

      id = R.id.progress_tv;
      TextView progressTv = ViewBindings.findChildViewById(rootView, id);
      if (progressTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new WelfareSignBigRewardItemBinding((LinearLayout) rootView, bigRewardImg, completeImg,
          highLight, progressTv, titleTv);
    }
    // Turns the recorded id into its package:id/entry name. Because only one id is recorded, a
    // layout missing several views shows them one at a time across runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
