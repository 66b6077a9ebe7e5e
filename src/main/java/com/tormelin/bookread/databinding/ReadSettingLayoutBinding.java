/*
 * Wraps read_setting_layout, whose LinearLayout root holds eighteen child views bound by id into
 * public final fields. inflate builds the tree from the layout and, if asked, adds it to a parent;
 * bind then checks each id in a fixed sequence. The private constructor runs only when all
 * eighteen lookups have succeeded. The first id that finds no view ends bind with a
 * NullPointerException naming that id, so a changed layout surfaces as an immediate failure rather
 * than as a null field used later.
 */
package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.jaygoo.widget.RangeSeekBar;

import com.tormelin.bookread.R;

/**
 * Holds the views of R.layout.read_setting_layout. Every field is non-null once bind returns.
 */
public final class ReadSettingLayoutBinding implements ViewBinding {
  /**
   * Private and returned through getRoot as LinearLayout. It is the view given to bind, cast once
   * at construction.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Assigned from a generic lookup, so a view under bg_more that is not a RoundedImageView throws
   * ClassCastException inside bind.
   */
  @NonNull
  public final RoundedImageView bgMore;

  /**
   * Plain View, so only the presence of the divider id is checked, not the view's class.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView followSys;

  @NonNull
  public final ImageView lightBig;

  /**
   * Typed as RangeSeekBar. bind sets no range, value or listener on it.
   */
  @NonNull
  public final RangeSeekBar lightProgress;

  @NonNull
  public final ImageView lightSmall;

  @NonNull
  public final TextView lineSpace;

  @NonNull
  public final ImageView lineSpaceAdd;

  @NonNull
  public final ImageView lineSpaceRe;

  /**
   * bind sets no adapter or layout manager on this list.
   */
  @NonNull
  public final RecyclerView schemeList;

  /**
   * Bound under the id size, separate from the sizeAdd and sizeRe image views looked up right
   * after it.
   */
  @NonNull
  public final TextView size;

  @NonNull
  public final ImageView sizeAdd;

  @NonNull
  public final ImageView sizeRe;

  @NonNull
  public final TextView titleBgColor;

  @NonNull
  public final TextView titleFontSize;

  @NonNull
  public final TextView titleFontStyle;

  @NonNull
  public final TextView titleLineSpace;

  @NonNull
  public final TextView titlePageTurn;

  /**
   * All nineteen arguments come from bind in lookup order, with rootView first. A new view needs a
   * matching field, parameter, assignment and lookup.
   */
  private ReadSettingLayoutBinding(@NonNull LinearLayout rootView, @NonNull RoundedImageView bgMore,
      @NonNull View divider, @NonNull TextView followSys, @NonNull ImageView lightBig,
      @NonNull RangeSeekBar lightProgress, @NonNull ImageView lightSmall,
      @NonNull TextView lineSpace, @NonNull ImageView lineSpaceAdd, @NonNull ImageView lineSpaceRe,
      @NonNull RecyclerView schemeList, @NonNull TextView size, @NonNull ImageView sizeAdd,
      @NonNull ImageView sizeRe, @NonNull TextView titleBgColor, @NonNull TextView titleFontSize,
      @NonNull TextView titleFontStyle, @NonNull TextView titleLineSpace,
      @NonNull TextView titlePageTurn) {
    this.rootView = rootView;
    this.bgMore = bgMore;
    this.divider = divider;
    this.followSys = followSys;
    this.lightBig = lightBig;
    this.lightProgress = lightProgress;
    this.lightSmall = lightSmall;
    this.lineSpace = lineSpace;
    this.lineSpaceAdd = lineSpaceAdd;
    this.lineSpaceRe = lineSpaceRe;
    this.schemeList = schemeList;
    this.size = size;
    this.sizeAdd = sizeAdd;
    this.sizeRe = sizeRe;
    this.titleBgColor = titleBgColor;
    this.titleFontSize = titleFontSize;
    this.titleFontStyle = titleFontStyle;
    this.titleLineSpace = titleLineSpace;
    this.titlePageTurn = titlePageTurn;
  }

  /**
   * Narrowed from ViewBinding's View, so the root's LinearLayout API is usable without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadSettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the returned root is unattached and has no layout params from its
    // layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.read_setting_layout, parent, false);
    // The root is added before bind validates its children. A failed bind therefore leaves an
    // attached root without a holder.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadSettingLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Every break exits with id set to the lookup that failed, skipping the constructor call and
    // reaching the throw.
    missingId: {
      id = R.id.bg_more;
      RoundedImageView bgMore = ViewBindings.findChildViewById(rootView, id);
      if (bgMore == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.follow_sys;
      TextView followSys = ViewBindings.findChildViewById(rootView, id);
      if (followSys == null) {
        break missingId;
      }

      id = R.id.light_big;
      ImageView lightBig = ViewBindings.findChildViewById(rootView, id);
      if (lightBig == null) {
        break missingId;
      }

      // A view found under light_progress must be a RangeSeekBar, or the assignment throws
      // ClassCastException instead of taking the missing-view path.
      id = R.id.light_progress;
      RangeSeekBar lightProgress = ViewBindings.findChildViewById(rootView, id);
      if (lightProgress == null) {
        break missingId;
      }

      id = R.id.light_small;
      ImageView lightSmall = ViewBindings.findChildViewById(rootView, id);
      if (lightSmall == null) {
        break missingId;
      }

      id = R.id.line_space;
      TextView lineSpace = ViewBindings.findChildViewById(rootView, id);
      if (lineSpace == null) {
        break missingId;
      }

      id = R.id.line_space_add;
      ImageView lineSpaceAdd = ViewBindings.findChildViewById(rootView, id);
      if (lineSpaceAdd == null) {
        break missingId;
      }

      id = R.id.line_space_re;
      ImageView lineSpaceRe = ViewBindings.findChildViewById(rootView, id);
      if (lineSpaceRe == null) {
        break missingId;
      }

      id = R.id.scheme_list;
      RecyclerView schemeList = ViewBindings.findChildViewById(rootView, id);
      if (schemeList == null) {
        break missingId;
      }

      id = R.id.size;
      TextView size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
        break missingId;
      }

      id = R.id.size_add;
      ImageView sizeAdd = ViewBindings.findChildViewById(rootView, id);
      if (sizeAdd == null) {
        break missingId;
      }

      // This is the 13th of 18 lookups. A layout lacking only size_re gets past twelve finds, then
      // reports size_re, and the twelve views found are discarded.
      id = R.id.size_re;
      ImageView sizeRe = ViewBindings.findChildViewById(rootView, id);
      if (sizeRe == null) {
        break missingId;
      }

      id = R.id.title_bg_color;
      TextView titleBgColor = ViewBindings.findChildViewById(rootView, id);
      if (titleBgColor == null) {
        break missingId;
      }

      id = R.id.title_font_size;
      TextView titleFontSize = ViewBindings.findChildViewById(rootView, id);
      if (titleFontSize == null) {
        break missingId;
      }

      id = R.id.title_font_style;
      TextView titleFontStyle = ViewBindings.findChildViewById(rootView, id);
      if (titleFontStyle == null) {
        break missingId;
      }

      id = R.id.title_line_space;
      TextView titleLineSpace = ViewBindings.findChildViewById(rootView, id);
      if (titleLineSpace == null) {
        break missingId;
      }

      // This is the last check. Passing it means all eighteen ids resolved, and control falls
      // through to the constructor.
      id = R.id.title_page_turn;
      TextView titlePageTurn = ViewBindings.findChildViewById(rootView, id);
      if (titlePageTurn == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ReadSettingLayoutBinding((LinearLayout) rootView, bgMore, divider, followSys,
          lightBig, lightProgress, lightSmall, lineSpace, lineSpaceAdd, lineSpaceRe, schemeList,
          size, sizeAdd, sizeRe, titleBgColor, titleFontSize, titleFontStyle, titleLineSpace,
          titlePageTurn);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown only after a null lookup, with the failing id's full resource name appended to the
    // fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
