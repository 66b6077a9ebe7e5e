/*
 * Gathers the root and eight child views of the gift-sending layout into one object with typed
 * final fields. Both inflate methods end in bind, which searches for each id in a fixed order and
 * casts every match to its field's type. bind then either constructs the binding or throws, naming
 * the first id it could not find. The binding keeps references to the views of the one tree it was
 * given and never repeats the lookups.
 */
package reader.changdu.com.reader.databinding;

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

import com.tormelin.commonlib.view.CanTouchRecyclerView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_gift_send_layout. Every field is non-null once bind returns.
 */
public final class ActGiftSendLayoutBinding implements ViewBinding {
  /**
   * Stored as LinearLayout so getRoot can return that type without a cast at the call site.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView balanceCoinNum;

  @NonNull
  public final TextView balancePointNum;

  /**
   * bottomBg and bottomTopBg are typed as plain View, so any view class with these ids is
   * accepted.
   */
  @NonNull
  public final View bottomBg;

  @NonNull
  public final View bottomTopBg;

  @NonNull
  public final ImageView close;

  @NonNull
  public final RecyclerView giftPager;

  @NonNull
  public final TextView sendBtn;

  /**
   * Unlike giftPager, which only needs to be a RecyclerView, this field requires a
   * CanTouchRecyclerView or a subclass.
   */
  @NonNull
  public final CanTouchRecyclerView sendedList;

  /**
   * Reachable only from bind, which checks every argument for null before calling it.
   */
  private ActGiftSendLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView balanceCoinNum,
      @NonNull TextView balancePointNum, @NonNull View bottomBg, @NonNull View bottomTopBg,
      @NonNull ImageView close, @NonNull RecyclerView giftPager, @NonNull TextView sendBtn,
      @NonNull CanTouchRecyclerView sendedList) {
    this.rootView = rootView;
    this.balanceCoinNum = balanceCoinNum;
    this.balancePointNum = balancePointNum;
    this.bottomBg = bottomBg;
    this.bottomTopBg = bottomTopBg;
    this.close = close;
    this.giftPager = giftPager;
    this.sendBtn = sendBtn;
    this.sendedList = sendedList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActGiftSendLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent means no parent layout params, and the returned root is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActGiftSendLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.act_gift_send_layout, parent, false);
    // When attachToParent is true, parent must be non-null, or the addView call throws
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups search beneath rootView, so it must be the layout's root or another view that holds
   * all eight ids as descendants.
   */
  @NonNull
  public static ActGiftSendLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // The first absent view ends the search. For a tree with the two balance views but no
    // bottom_bg, id is R.id.bottom_bg when the block is left, and later ids are never checked.
    missingId: {
      id = R.id.balance_coin_num;
      TextView balanceCoinNum = ViewBindings.findChildViewById(rootView, id);
      if (balanceCoinNum == null) {
        break missingId;
      }

      id = R.id.balance_point_num;
      TextView balancePointNum = ViewBindings.findChildViewById(rootView, id);
      if (balancePointNum == null) {
        break missingId;
      }

      id = R.id.bottom_bg;
      View bottomBg = ViewBindings.findChildViewById(rootView, id);
      if (bottomBg == null) {
        break missingId;
      }

      id = R.id.bottom_top_bg;
      View bottomTopBg = ViewBindings.findChildViewById(rootView, id);
      if (bottomTopBg == null) {
        break missingId;
      }

      // A view with this id that is not an ImageView throws ClassCastException on this assignment
      // rather than returning null.
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.gift_pager;
      RecyclerView giftPager = ViewBindings.findChildViewById(rootView, id);
      if (giftPager == null) {
        break missingId;
      }

      id = R.id.send_btn;
      TextView sendBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendBtn == null) {
        break missingId;
      }

      id = R.id.sended_list;
      CanTouchRecyclerView sendedList = ViewBindings.findChildViewById(rootView, id);
      if (sendedList == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActGiftSendLayoutBinding((LinearLayout) rootView, balanceCoinNum, balancePointNum,
          bottomBg, bottomTopBg, close, giftPager, sendBtn, sendedList);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The throw comes before construction, so a tree missing any of the eight ids yields no
    // binding at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
