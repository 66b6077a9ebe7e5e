/*
 * View binding for dialog_chapter_discount_info. inflate creates the tree and always ends in bind.
 * bind resolves ten required children by ID in a fixed order and either builds the binding with
 * all of them or throws with the name of the first one missing. getRoot returns the
 * ConstraintLayout root.
 */
package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.bookread.R;
import com.tormelin.common.view.SpaceView;

public final class DialogChapterDiscountInfoBinding implements ViewBinding {
  /**
   * The root of the inflated tree, returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Space bottomSpace;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView contentImg;

  @NonNull
  public final TextView discountTv;

  @NonNull
  public final View highLight;

  @NonNull
  public final SpaceView nightMask;

  @NonNull
  public final TextView offTv;

  @NonNull
  public final TextView okBtn;

  @NonNull
  public final TextView subTitleTv;

  @NonNull
  public final TextView titleTv;

  /**
   * Reached only from bind, after all ten views have been found.
   */
  private DialogChapterDiscountInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Space bottomSpace, @NonNull ImageView close, @NonNull ImageView contentImg,
      @NonNull TextView discountTv, @NonNull View highLight, @NonNull SpaceView nightMask,
      @NonNull TextView offTv, @NonNull TextView okBtn, @NonNull TextView subTitleTv,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.bottomSpace = bottomSpace;
    this.close = close;
    this.contentImg = contentImg;
    this.discountTv = discountTv;
    this.highLight = highLight;
    this.nightMask = nightMask;
    this.offTv = offTv;
    this.okBtn = okBtn;
    this.subTitleTv = subTitleTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChapterDiscountInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach step, the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChapterDiscountInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching manually gives the root layout params from parent, and bind
    // receives the root instead of parent.
    View root = inflater.inflate(R.layout.dialog_chapter_discount_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChapterDiscountInfoBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so on failure it still holds the ID that was not found.
    int id;
    // The first null lookup leaves this block, and every later lookup is skipped.
    missingId: {
      id = R.id.bottom_space;
      Space bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.content_img;
      ImageView contentImg = ViewBindings.findChildViewById(rootView, id);
      if (contentImg == null) {
        break missingId;
      }

      id = R.id.discount_tv;
      TextView discountTv = ViewBindings.findChildViewById(rootView, id);
      if (discountTv == null) {
        break missingId;
      }

      id = R.id.high_light;
      View highLight = ViewBindings.findChildViewById(rootView, id);
      if (highLight == null) {
        break missingId;
      }

      id = R.id.night_mask;
      SpaceView nightMask = ViewBindings.findChildViewById(rootView, id);
      if (nightMask == null) {
        break missingId;
      }

      id = R.id.off_tv;
      TextView offTv = ViewBindings.findChildViewById(rootView, id);
      if (offTv == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      TextView okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.sub_title_tv;
      TextView subTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (subTitleTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root fails with
      // ClassCastException.
      return new DialogChapterDiscountInfoBinding((ConstraintLayout) rootView, bottomSpace, close,
          contentImg, discountTv, highLight, nightMask, offTv, okBtn, subTitleTv, titleTv);
    }
    // The resource name of the missing ID, in package:type/entry form, goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
