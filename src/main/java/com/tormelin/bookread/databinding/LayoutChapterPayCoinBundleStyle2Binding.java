/*
 * Wraps an inflated layout_chapter_pay_coin_bundle_style_2 hierarchy and exposes its
 * ConstraintLayout root plus nineteen child views as final fields. Either inflate overload
 * inflates the layout and hands the root to bind. bind looks each child up by id, stops at the
 * first absent one and calls the private constructor only after all lookups succeed, so every
 * field of a returned instance is non-null. The object holds only view references; it keeps no
 * other state and reads nothing back from the views.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.bookread.R;
import com.tormelin.common.view.SpaceView;
import com.tormelin.commonlib.view.CustomCountDowView;

public final class LayoutChapterPayCoinBundleStyle2Binding implements ViewBinding {
  /**
   * Kept private and reachable only through getRoot, which returns the same instance that was
   * passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SpaceView bg;

  @NonNull
  public final TextView bonus;

  @NonNull
  public final SpaceView border;

  @NonNull
  public final TextView buy;

  @NonNull
  public final TextView coins;

  @NonNull
  public final CustomCountDowView countDown;

  @NonNull
  public final TextView extra;

  @NonNull
  public final ConstraintLayout groupCorner;

  @NonNull
  public final ImageView iconBonus;

  @NonNull
  public final ImageView iconCoins;

  @NonNull
  public final ImageView iconFreeCard;

  @NonNull
  public final SpaceView mask;

  @NonNull
  public final LinearLayout panelSignle;

  @NonNull
  public final LinearLayout panelSub;

  @NonNull
  public final LinearLayout panelTop;

  @NonNull
  public final TextView specialCorner;

  @NonNull
  public final TextView textFreeCard;

  @NonNull
  public final ImageView valueCion;

  @NonNull
  public final TextView valueText;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded; it stores the
   * references without checking them again.
   */
  private LayoutChapterPayCoinBundleStyle2Binding(@NonNull ConstraintLayout rootView,
      @NonNull SpaceView bg, @NonNull TextView bonus, @NonNull SpaceView border,
      @NonNull TextView buy, @NonNull TextView coins, @NonNull CustomCountDowView countDown,
      @NonNull TextView extra, @NonNull ConstraintLayout groupCorner, @NonNull ImageView iconBonus,
      @NonNull ImageView iconCoins, @NonNull ImageView iconFreeCard, @NonNull SpaceView mask,
      @NonNull LinearLayout panelSignle, @NonNull LinearLayout panelSub,
      @NonNull LinearLayout panelTop, @NonNull TextView specialCorner,
      @NonNull TextView textFreeCard, @NonNull ImageView valueCion, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.bg = bg;
    this.bonus = bonus;
    this.border = border;
    this.buy = buy;
    this.coins = coins;
    this.countDown = countDown;
    this.extra = extra;
    this.groupCorner = groupCorner;
    this.iconBonus = iconBonus;
    this.iconCoins = iconCoins;
    this.iconFreeCard = iconFreeCard;
    this.mask = mask;
    this.panelSignle = panelSignle;
    this.panelSub = panelSub;
    this.panelTop = panelTop;
    this.specialCorner = specialCorner;
    this.textFreeCard = textFreeCard;
    this.valueCion = valueCion;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's own layout_ attributes are not turned into
   * LayoutParams, and the caller must add the root to a container itself.
   */
  @NonNull
  public static LayoutChapterPayCoinBundleStyle2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChapterPayCoinBundleStyle2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true. A given parent
    // only supplies LayoutParams for the root. Attaching here would make inflate return the parent
    // instead of the layout root that bind needs.
    View root = inflater.inflate(R.layout.layout_chapter_pay_coin_bundle_style_2, parent, false);
    // A true attachToParent requires a non-null parent; the root is then appended as the parent's
    // last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChapterPayCoinBundleStyle2Binding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    // Children are looked up in field order, so when several are absent the exception names only
    // the first; with both bg and bonus missing, only bg is reported.
    missingId: {
      id = R.id.bg;
      // findChildViewById searches the children of rootView and their subtrees, not rootView
      // itself. It yields null when nothing matches, including when rootView is not a ViewGroup.
      SpaceView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.bonus;
      TextView bonus = ViewBindings.findChildViewById(rootView, id);
      if (bonus == null) {
        break missingId;
      }

      id = R.id.border;
      SpaceView border = ViewBindings.findChildViewById(rootView, id);
      if (border == null) {
        break missingId;
      }

      id = R.id.buy;
      TextView buy = ViewBindings.findChildViewById(rootView, id);
      if (buy == null) {
        break missingId;
      }

      id = R.id.coins;
      TextView coins = ViewBindings.findChildViewById(rootView, id);
      if (coins == null) {
        break missingId;
      }

      id = R.id.count_down;
      CustomCountDowView countDown = ViewBindings.findChildViewById(rootView, id);
      if (countDown == null) {
        break missingId;
      }

      id = R.id.extra;
      TextView extra = ViewBindings.findChildViewById(rootView, id);
      if (extra == null) {
        break missingId;
      }

      id = R.id.group_corner;
      ConstraintLayout groupCorner = ViewBindings.findChildViewById(rootView, id);
      if (groupCorner == null) {
        break missingId;
      }

      id = R.id.icon_bonus;
      ImageView iconBonus = ViewBindings.findChildViewById(rootView, id);
      if (iconBonus == null) {
        break missingId;
      }

      id = R.id.icon_coins;
      ImageView iconCoins = ViewBindings.findChildViewById(rootView, id);
      if (iconCoins == null) {
        break missingId;
      }

      id = R.id.icon_free_card;
      ImageView iconFreeCard = ViewBindings.findChildViewById(rootView, id);
      if (iconFreeCard == null) {
        break missingId;
      }

      id = R.id.mask;
      SpaceView mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.panel_signle;
      LinearLayout panelSignle = ViewBindings.findChildViewById(rootView, id);
      if (panelSignle == null) {
        break missingId;
      }

      id = R.id.panel_sub;
      LinearLayout panelSub = ViewBindings.findChildViewById(rootView, id);
      if (panelSub == null) {
        break missingId;
      }

      id = R.id.panel_top;
      LinearLayout panelTop = ViewBindings.findChildViewById(rootView, id);
      if (panelTop == null) {
        break missingId;
      }

      id = R.id.special_corner;
      TextView specialCorner = ViewBindings.findChildViewById(rootView, id);
      if (specialCorner == null) {
        break missingId;
      }

      id = R.id.text_free_card;
      TextView textFreeCard = ViewBindings.findChildViewById(rootView, id);
      if (textFreeCard == null) {
        break missingId;
      }

      id = R.id.value_cion;
      ImageView valueCion = ViewBindings.findChildViewById(rootView, id);
      if (valueCion == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded. The cast still throws ClassCastException
      // if rootView is not a ConstraintLayout, even though every child was found.
      return new LayoutChapterPayCoinBundleStyle2Binding((ConstraintLayout) rootView, bg, bonus,
          border, buy, coins, countDown, extra, groupCorner, iconBonus, iconCoins, iconFreeCard,
          mask, panelSignle, panelSub, panelTop, specialCorner, textFreeCard, valueCion, valueText);
    }
    // Reached only through a break, so id holds the first missing child. getResourceName turns
    // that int into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
