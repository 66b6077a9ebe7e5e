/*
 * Inflates or wraps R.layout.act_gift_money_detail_layout and resolves five child views by id, one
 * of which is wrapped in a nested NoDataLayoutBinding. Both inflate overloads funnel into bind,
 * and bind is the only caller of the private constructor. bind checks gift_list, gift_num,
 * gift_num1, no_data_group and no_data_layout in that order and reports the first one absent by
 * resource name. The nested binding is built from the no_data_layout view before the outer object
 * exists, so the outer object always carries a complete inner binding.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_gift_money_detail_layout. Every field is non-null once bind returns.
 */
public final class ActGiftMoneyDetailLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView giftList;

  @NonNull
  public final TextView giftNum;

  @NonNull
  public final TextView giftNum1;

  @NonNull
  public final View noDataGroup;

  /**
   * Exposes the views inside no_data_layout through their own binding rather than as a bare View.
   * Its root is the view found under that id.
   */
  @NonNull
  public final NoDataLayoutBinding noDataLayout;

  private ActGiftMoneyDetailLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView giftList, @NonNull TextView giftNum, @NonNull TextView giftNum1,
      @NonNull View noDataGroup, @NonNull NoDataLayoutBinding noDataLayout) {
    this.rootView = rootView;
    this.giftList = giftList;
    this.giftNum = giftNum;
    this.giftNum1 = giftNum1;
    this.noDataGroup = noDataGroup;
    this.noDataLayout = noDataLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActGiftMoneyDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment. The caller adds getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActGiftMoneyDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_gift_money_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActGiftMoneyDetailLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.gift_list;
      // The generic lookup casts to the declared type on assignment. A view with this id but of
      // another class throws ClassCastException here instead of reaching the missing-view report.
      RecyclerView giftList = ViewBindings.findChildViewById(rootView, id);
      if (giftList == null) {
        break missingId;
      }

      id = R.id.gift_num;
      TextView giftNum = ViewBindings.findChildViewById(rootView, id);
      if (giftNum == null) {
        break missingId;
      }

      id = R.id.gift_num1;
      TextView giftNum1 = ViewBindings.findChildViewById(rootView, id);
      if (giftNum1 == null) {
        break missingId;
      }

      id = R.id.no_data_group;
      View noDataGroup = ViewBindings.findChildViewById(rootView, id);
      if (noDataGroup == null) {
        break missingId;
      }

      id = R.id.no_data_layout;
      View noDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (noDataLayout == null) {
        break missingId;
      }
      // Runs only once no_data_layout is found. Any exception thrown by the nested bind propagates
      // straight out, without passing through the missingId report below.
      NoDataLayoutBinding binding_noDataLayout = NoDataLayoutBinding.bind(noDataLayout);

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActGiftMoneyDetailLayoutBinding((LinearLayout) rootView, giftList, giftNum,
          giftNum1, noDataGroup, binding_noDataLayout);
    }
    // id holds whichever lookup failed last. For example, a missing gift_num1 is reported as
    // gift_num1, and no_data_group and no_data_layout are then never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
