/*
 * Builds the holder for layout_charge_buy_now_dialog: inflate creates the view tree, and bind
 * finds nine children of the LinearLayout root and stores them in final fields. The private
 * constructor is reached only from bind, after every lookup has succeeded, so a returned instance
 * never holds a null view. A missing id stops binding at the first gap in the btn_buy through
 * title sequence. It raises a NullPointerException carrying that id's resource name.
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

import com.tormelin.commonlib.view.ScrollListenerView;

import com.tormelin.bookread.R;

/**
 * Holds the views of R.layout.layout_charge_buy_now_dialog. Every field is non-null once bind returns.
 */
public final class LayoutChargeBuyNowDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBuy;

  @NonNull
  public final ImageView close;

  /**
   * Plain View type, so bind accepts any view class under group_one_item and checks only that the
   * id exists.
   */
  @NonNull
  public final View groupOneItem;

  /**
   * bind only looks this list up. It sets neither an adapter nor a layout manager on it.
   */
  @NonNull
  public final RecyclerView items;

  /**
   * The lookup's assignment casts to ScrollListenerView, so a view of another class with id main
   * throws ClassCastException.
   */
  @NonNull
  public final ScrollListenerView main;

  @NonNull
  public final TextView textChapters;

  @NonNull
  public final TextView textChaptersOrigin;

  @NonNull
  public final TextView textExtra;

  @NonNull
  public final TextView title;

  /**
   * Parameters follow the same order as the lookups in bind, which is also the order of the
   * fields.
   */
  private LayoutChargeBuyNowDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBuy,
      @NonNull ImageView close, @NonNull View groupOneItem, @NonNull RecyclerView items,
      @NonNull ScrollListenerView main, @NonNull TextView textChapters,
      @NonNull TextView textChaptersOrigin, @NonNull TextView textExtra, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnBuy = btnBuy;
    this.close = close;
    this.groupOneItem = groupOneItem;
    this.items = items;
    this.main = main;
    this.textChapters = textChapters;
    this.textChaptersOrigin = textChaptersOrigin;
    this.textExtra = textExtra;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChargeBuyNowDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back detached, with no layout params derived from its layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChargeBuyNowDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_charge_buy_now_dialog, parent, false);
    // Attaching happens before the children are checked, so a failing bind still leaves root
    // inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChargeBuyNowDialogBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // On break, id keeps the value of the failed lookup, and the id is reported from it after the
    // block.
    missingId: {
      id = R.id.btn_buy;
      TextView btnBuy = ViewBindings.findChildViewById(rootView, id);
      if (btnBuy == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.group_one_item;
      View groupOneItem = ViewBindings.findChildViewById(rootView, id);
      if (groupOneItem == null) {
        break missingId;
      }

      id = R.id.items;
      RecyclerView items = ViewBindings.findChildViewById(rootView, id);
      if (items == null) {
        break missingId;
      }

      id = R.id.main;
      ScrollListenerView main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      id = R.id.text_chapters;
      TextView textChapters = ViewBindings.findChildViewById(rootView, id);
      if (textChapters == null) {
        break missingId;
      }

      // This is the seventh of nine lookups. If it is the only one missing, the six views already
      // found are dropped, and the message names text_chapters_origin.
      id = R.id.text_chapters_origin;
      TextView textChaptersOrigin = ViewBindings.findChildViewById(rootView, id);
      if (textChaptersOrigin == null) {
        break missingId;
      }

      id = R.id.text_extra;
      TextView textExtra = ViewBindings.findChildViewById(rootView, id);
      if (textExtra == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new LayoutChargeBuyNowDialogBinding((LinearLayout) rootView, btnBuy, close,
          groupOneItem, items, main, textChapters, textChaptersOrigin, textExtra, title);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is bound when this throws. Callers either get a holder with all nine views or no
    // holder at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
