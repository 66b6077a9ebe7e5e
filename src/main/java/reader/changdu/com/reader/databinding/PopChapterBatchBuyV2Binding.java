/*
 * Builds a typed holder for the fourteen named child views of the chapter batch layout, which is
 * rooted at a ConstraintLayout. Both inflate overloads end in bind. bind looks up each id under
 * the root in a fixed order and leaves the labeled block at the first lookup that returns null.
 * Only when all fourteen are found does it cast the root and call the private constructor;
 * otherwise it throws naming the first missing id. The holder keeps no other state, so callers
 * read views straight from its final fields.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.pop_chapter_batch_buy_v2. Every field is non-null once bind returns.
 */
public final class PopChapterBatchBuyV2Binding implements ViewBinding {
  /**
   * Kept private and typed as ConstraintLayout so getRoot can return the narrowed type without a
   * cast at the call site.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView autoBuy;

  @NonNull
  public final TextView balanceCoinTv;

  @NonNull
  public final TextView balanceGiftMoneyTv;

  /**
   * Declared as a plain View, so bind only checks that some view carries batch_group and never
   * tests its concrete class.
   */
  @NonNull
  public final View batchGroup;

  @NonNull
  public final RecyclerView batchList;

  @NonNull
  public final View bottomViewBg;

  /**
   * The RecyclerView is only located here; the binding attaches no adapter or layout manager to
   * it.
   */
  @NonNull
  public final TextView btnFirstText;

  @NonNull
  public final TextView btnSecondText;

  @NonNull
  public final ImageView close;

  @NonNull
  public final View hot;

  @NonNull
  public final View noDataGroup;

  @NonNull
  public final ImageView noDateImg;

  @NonNull
  public final TextView noDateTitle;

  @NonNull
  public final View topViewBg;

  /**
   * Private, so the only route to an instance is bind, which has already confirmed that every
   * argument is non-null.
   */
  private PopChapterBatchBuyV2Binding(@NonNull ConstraintLayout rootView, @NonNull TextView autoBuy,
      @NonNull TextView balanceCoinTv, @NonNull TextView balanceGiftMoneyTv,
      @NonNull View batchGroup, @NonNull RecyclerView batchList, @NonNull View bottomViewBg,
      @NonNull TextView btnFirstText, @NonNull TextView btnSecondText, @NonNull ImageView close,
      @NonNull View hot, @NonNull View noDataGroup, @NonNull ImageView noDateImg,
      @NonNull TextView noDateTitle, @NonNull View topViewBg) {
    this.rootView = rootView;
    this.autoBuy = autoBuy;
    this.balanceCoinTv = balanceCoinTv;
    this.balanceGiftMoneyTv = balanceGiftMoneyTv;
    this.batchGroup = batchGroup;
    this.batchList = batchList;
    this.bottomViewBg = bottomViewBg;
    this.btnFirstText = btnFirstText;
    this.btnSecondText = btnSecondText;
    this.close = close;
    this.hot = hot;
    this.noDataGroup = noDataGroup;
    this.noDateImg = noDateImg;
    this.noDateTitle = noDateTitle;
    this.topViewBg = topViewBg;
  }

  /**
   * Covariant return: the ViewBinding contract asks for a View, and this narrows it to
   * ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopChapterBatchBuyV2Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes from the XML are not turned into
    // LayoutParams, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopChapterBatchBuyV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.pop_chapter_batch_buy_v2, parent, false);
    // Attaching before bind means that if bind throws, the new view stays added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopChapterBatchBuyV2Binding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Lookups run in field order, so if both batch_list and hot are absent, batch_list fails fifth
    // and ends the search; the message names batch_list and hot is never searched.
    missingId: {
      id = R.id.auto_buy;
      // findChildViewById searches the root's children and their descendants but never matches the
      // root itself. A view found with the wrong class fails with ClassCastException at this
      // assignment.
      TextView autoBuy = ViewBindings.findChildViewById(rootView, id);
      if (autoBuy == null) {
        break missingId;
      }

      id = R.id.balance_coin_tv;
      TextView balanceCoinTv = ViewBindings.findChildViewById(rootView, id);
      if (balanceCoinTv == null) {
        break missingId;
      }

      id = R.id.balance_gift_money_tv;
      TextView balanceGiftMoneyTv = ViewBindings.findChildViewById(rootView, id);
      if (balanceGiftMoneyTv == null) {
        break missingId;
      }

      id = R.id.batch_group;
      View batchGroup = ViewBindings.findChildViewById(rootView, id);
      if (batchGroup == null) {
        break missingId;
      }

      id = R.id.batch_list;
      RecyclerView batchList = ViewBindings.findChildViewById(rootView, id);
      if (batchList == null) {
        break missingId;
      }

      id = R.id.bottom_view_bg;
      View bottomViewBg = ViewBindings.findChildViewById(rootView, id);
      if (bottomViewBg == null) {
        break missingId;
      }

      id = R.id.btn_first_text;
      TextView btnFirstText = ViewBindings.findChildViewById(rootView, id);
      if (btnFirstText == null) {
        break missingId;
      }

      id = R.id.btn_second_text;
      TextView btnSecondText = ViewBindings.findChildViewById(rootView, id);
      if (btnSecondText == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.hot;
      View hot = ViewBindings.findChildViewById(rootView, id);
      if (hot == null) {
        break missingId;
      }

      id = R.id.no_data_group;
      View noDataGroup = ViewBindings.findChildViewById(rootView, id);
      if (noDataGroup == null) {
        break missingId;
      }

      id = R.id.no_date_img;
      ImageView noDateImg = ViewBindings.findChildViewById(rootView, id);
      if (noDateImg == null) {
        break missingId;
      }

      id = R.id.no_date_title;
      TextView noDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (noDateTitle == null) {
        break missingId;
      }

      id = R.id.top_view_bg;
      View topViewBg = ViewBindings.findChildViewById(rootView, id);
      if (topViewBg == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a ConstraintLayout.
      return new PopChapterBatchBuyV2Binding((ConstraintLayout) rootView, autoBuy, balanceCoinTv,
          balanceGiftMoneyTv, batchGroup, batchList, bottomViewBg, btnFirstText, btnSecondText,
          close, hot, noDataGroup, noDateImg, noDateTitle, topViewBg);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, because the success path returns inside the labeled block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
