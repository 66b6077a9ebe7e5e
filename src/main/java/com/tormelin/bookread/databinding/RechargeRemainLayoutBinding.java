/*
 * Inflates or binds the recharge_remain_layout view tree and exposes its 28 child views as final
 * fields next to the LinearLayout root. Both inflate methods end in bind. bind looks the ids up
 * one after another under the root, casts each result to its field's type, and calls the private
 * constructor only after every lookup has succeeded. The first id that is not found stops the
 * search and is reported in a NullPointerException. A layout change that drops or renames one of
 * these ids therefore fails at bind time, not later when a field is used.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.commonlib.view.CountdownView;

import com.tormelin.bookread.R;

/**
 * Holds the views of R.layout.recharge_remain_layout. Every field is non-null once bind returns.
 */
public final class RechargeRemainLayoutBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot; bind obtains it by casting the view it was
   * given.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so bind only needs some view with this id to exist, whatever its class.
   */
  @NonNull
  public final View box;

  /**
   * The lookup result is cast to ImageView when it is assigned in bind, so a view of another class
   * under this id makes bind throw ClassCastException.
   */
  @NonNull
  public final ImageView close;

  @NonNull
  public final View contentGroup;

  @NonNull
  public final TextView doIt;

  /**
   * The line and layout_* views, like box and contentGroup, are held as View and get no narrower
   * type check.
   */
  @NonNull
  public final View ivLineLeft;

  @NonNull
  public final View ivLineRight;

  @NonNull
  public final View layoutBaseLeft;

  @NonNull
  public final View layoutBaseRight;

  @NonNull
  public final View layoutOthersLeft;

  @NonNull
  public final View layoutOthersRight;

  /**
   * The left_* and right_* text views come in matching pairs (base num, ext num and title, free
   * card num and title, title), each found under its own id.
   */
  @NonNull
  public final TextView leftBaseNum;

  @NonNull
  public final TextView leftExtNum;

  @NonNull
  public final TextView leftExtTitle;

  @NonNull
  public final TextView leftFreeCardNum;

  @NonNull
  public final TextView leftFreeCardTitle;

  @NonNull
  public final TextView leftTitle;

  @NonNull
  public final TextView rightBaseNum;

  @NonNull
  public final TextView rightExtNum;

  @NonNull
  public final TextView rightExtTitle;

  @NonNull
  public final TextView rightFreeCardNum;

  @NonNull
  public final TextView rightFreeCardTitle;

  @NonNull
  public final TextView rightTitle;

  @NonNull
  public final ImageView star;

  /**
   * Held as View, while star just above is an ImageView; only star's class is checked by bind.
   */
  @NonNull
  public final View starSmall;

  @NonNull
  public final TextView subTitle;

  /**
   * The lookup casts to CountdownView from the common library, so the layout must use that class
   * or a subclass for time_down.
   */
  @NonNull
  public final CountdownView timeDown;

  @NonNull
  public final TextView tip;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind after every view was found; that is what keeps each
   * field non-null.
   */
  private RechargeRemainLayoutBinding(@NonNull LinearLayout rootView, @NonNull View box,
      @NonNull ImageView close, @NonNull View contentGroup, @NonNull TextView doIt,
      @NonNull View ivLineLeft, @NonNull View ivLineRight, @NonNull View layoutBaseLeft,
      @NonNull View layoutBaseRight, @NonNull View layoutOthersLeft,
      @NonNull View layoutOthersRight, @NonNull TextView leftBaseNum, @NonNull TextView leftExtNum,
      @NonNull TextView leftExtTitle, @NonNull TextView leftFreeCardNum,
      @NonNull TextView leftFreeCardTitle, @NonNull TextView leftTitle,
      @NonNull TextView rightBaseNum, @NonNull TextView rightExtNum,
      @NonNull TextView rightExtTitle, @NonNull TextView rightFreeCardNum,
      @NonNull TextView rightFreeCardTitle, @NonNull TextView rightTitle, @NonNull ImageView star,
      @NonNull View starSmall, @NonNull TextView subTitle, @NonNull CountdownView timeDown,
      @NonNull TextView tip, @NonNull TextView title) {
    // Stores each reference as given; nothing is looked up or checked again here.
    this.rootView = rootView;
    this.box = box;
    this.close = close;
    this.contentGroup = contentGroup;
    this.doIt = doIt;
    this.ivLineLeft = ivLineLeft;
    this.ivLineRight = ivLineRight;
    this.layoutBaseLeft = layoutBaseLeft;
    this.layoutBaseRight = layoutBaseRight;
    this.layoutOthersLeft = layoutOthersLeft;
    this.layoutOthersRight = layoutOthersRight;
    this.leftBaseNum = leftBaseNum;
    this.leftExtNum = leftExtNum;
    this.leftExtTitle = leftExtTitle;
    this.leftFreeCardNum = leftFreeCardNum;
    this.leftFreeCardTitle = leftFreeCardTitle;
    this.leftTitle = leftTitle;
    this.rightBaseNum = rightBaseNum;
    this.rightExtNum = rightExtNum;
    this.rightExtTitle = rightExtTitle;
    this.rightFreeCardNum = rightFreeCardNum;
    this.rightFreeCardTitle = rightFreeCardTitle;
    this.rightTitle = rightTitle;
    this.star = star;
    this.starSmall = starSmall;
    this.subTitle = subTitle;
    this.timeDown = timeDown;
    this.tip = tip;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RechargeRemainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_* attributes have no parent to resolve against and
    // nothing is attached, so the caller adds getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RechargeRemainLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.recharge_remain_layout, parent, false);
    // The root is added before bind runs, so if bind throws, root stays attached to parent.
    if (attachToParent) {
      // With attachToParent true and parent null, this line throws NullPointerException before any
      // lookup runs.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds these ids, for example one inflated elsewhere, but the
   * root itself must still be a LinearLayout.
   */
  @NonNull
  public static RechargeRemainLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // id is assigned before each lookup, so after a break it names exactly the missing view. For
    // example, if box and close are found but content_group is not, the block exits with id =
    // R.id.content_group and the remaining 25 ids are never looked up.
    missingId: {
      id = R.id.box;
      // findChildViewById is generic, so its result is cast to the variable's type at this
      // assignment; for a View variable no narrowing takes place.
      View box = ViewBindings.findChildViewById(rootView, id);
      if (box == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.content_group;
      View contentGroup = ViewBindings.findChildViewById(rootView, id);
      if (contentGroup == null) {
        break missingId;
      }

      id = R.id.do_it;
      TextView doIt = ViewBindings.findChildViewById(rootView, id);
      if (doIt == null) {
        break missingId;
      }

      id = R.id.iv_line_left;
      View ivLineLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLineLeft == null) {
        break missingId;
      }

      id = R.id.iv_line_right;
      View ivLineRight = ViewBindings.findChildViewById(rootView, id);
      if (ivLineRight == null) {
        break missingId;
      }

      id = R.id.layout_base_left;
      View layoutBaseLeft = ViewBindings.findChildViewById(rootView, id);
      if (layoutBaseLeft == null) {
        break missingId;
      }

      id = R.id.layout_base_right;
      View layoutBaseRight = ViewBindings.findChildViewById(rootView, id);
      if (layoutBaseRight == null) {
        break missingId;
      }

      id = R.id.layout_others_left;
      View layoutOthersLeft = ViewBindings.findChildViewById(rootView, id);
      if (layoutOthersLeft == null) {
        break missingId;
      }

      id = R.id.layout_others_right;
      View layoutOthersRight = ViewBindings.findChildViewById(rootView, id);
      if (layoutOthersRight == null) {
        break missingId;
      }

      id = R.id.left_base_num;
      TextView leftBaseNum = ViewBindings.findChildViewById(rootView, id);
      if (leftBaseNum == null) {
        break missingId;
      }

      id = R.id.left_ext_num;
      TextView leftExtNum = ViewBindings.findChildViewById(rootView, id);
      if (leftExtNum == null) {
        break missingId;
      }

      id = R.id.left_ext_title;
      TextView leftExtTitle = ViewBindings.findChildViewById(rootView, id);
      if (leftExtTitle == null) {
        break missingId;
      }

      id = R.id.left_free_card_num;
      TextView leftFreeCardNum = ViewBindings.findChildViewById(rootView, id);
      if (leftFreeCardNum == null) {
        break missingId;
      }

      id = R.id.left_free_card_title;
      TextView leftFreeCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (leftFreeCardTitle == null) {
        break missingId;
      }

      id = R.id.left_title;
      TextView leftTitle = ViewBindings.findChildViewById(rootView, id);
      if (leftTitle == null) {
        break missingId;
      }

      id = R.id.right_base_num;
      TextView rightBaseNum = ViewBindings.findChildViewById(rootView, id);
      if (rightBaseNum == null) {
        break missingId;
      }

      id = R.id.right_ext_num;
      TextView rightExtNum = ViewBindings.findChildViewById(rootView, id);
      if (rightExtNum == null) {
        break missingId;
      }

      id = R.id.right_ext_title;
      TextView rightExtTitle = ViewBindings.findChildViewById(rootView, id);
      if (rightExtTitle == null) {
        break missingId;
      }

      id = R.id.right_free_card_num;
      TextView rightFreeCardNum = ViewBindings.findChildViewById(rootView, id);
      if (rightFreeCardNum == null) {
        break missingId;
      }

      id = R.id.right_free_card_title;
      TextView rightFreeCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (rightFreeCardTitle == null) {
        break missingId;
      }

      id = R.id.right_title;
      TextView rightTitle = ViewBindings.findChildViewById(rootView, id);
      if (rightTitle == null) {
        break missingId;
      }

      id = R.id.star;
      ImageView star = ViewBindings.findChildViewById(rootView, id);
      if (star == null) {
        break missingId;
      }

      id = R.id.star_small;
      View starSmall = ViewBindings.findChildViewById(rootView, id);
      if (starSmall == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.time_down;
      // The cast to CountdownView happens here, so a different class under time_down throws
      // ClassCastException and never reaches the null check.
      CountdownView timeDown = ViewBindings.findChildViewById(rootView, id);
      if (timeDown == null) {
        break missingId;
      }

      id = R.id.tip;
      TextView tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      // Getting past this check means all 28 views were found; this is the only path to the
      // constructor.
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new RechargeRemainLayoutBinding((LinearLayout) rootView, box, close, contentGroup,
          doIt, ivLineLeft, ivLineRight, layoutBaseLeft, layoutBaseRight, layoutOthersLeft,
          layoutOthersRight, leftBaseNum, leftExtNum, leftExtTitle, leftFreeCardNum,
          leftFreeCardTitle, leftTitle, rightBaseNum, rightExtNum, rightExtTitle, rightFreeCardNum,
          rightFreeCardTitle, rightTitle, star, starSmall, subTitle, timeDown, tip, title);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view surfaces as a NullPointerException whose message ends with the resource
    // name, such as ...:id/content_group; callers that want to handle a missing view must catch
    // that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
