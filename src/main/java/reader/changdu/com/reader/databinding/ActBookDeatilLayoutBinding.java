/*
 * Binds the book-detail screen's views: inflate builds the layout and hands its root to bind,
 * which finds eight child views by id in a fixed order and stores them with the root. Besides
 * plain Views and TextViews, the lookups need a ListView for comment_list, a NavigationBar for
 * navigationBar and a SmartRefreshLayout for refreshGroup. The first id without a view stops the
 * search and is thrown in a NullPointerException, so later ids are never looked up.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tormelin.common.view.NavigationBar;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_book_deatil_layout. Every field is non-null once bind returns.
 */
public final class ActBookDeatilLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View addShelfRl;

  @NonNull
  public final TextView addShelfTv;

  @NonNull
  public final View batchBuyRl;

  @NonNull
  public final TextView batchTip;

  /**
   * Typed ListView, so the view under R.id.comment_list must be a ListView or a subclass.
   */
  @NonNull
  public final ListView commentList;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final TextView readNowTv;

  /**
   * Typed SmartRefreshLayout from the refresh library; the lookup casts to it.
   */
  @NonNull
  public final SmartRefreshLayout refreshGroup;

  private ActBookDeatilLayoutBinding(@NonNull LinearLayout rootView, @NonNull View addShelfRl,
      @NonNull TextView addShelfTv, @NonNull View batchBuyRl, @NonNull TextView batchTip,
      @NonNull ListView commentList, @NonNull NavigationBar navigationBar,
      @NonNull TextView readNowTv, @NonNull SmartRefreshLayout refreshGroup) {
    this.rootView = rootView;
    this.addShelfRl = addShelfRl;
    this.addShelfTv = addShelfTv;
    this.batchBuyRl = batchBuyRl;
    this.batchTip = batchTip;
    this.commentList = commentList;
    this.navigationBar = navigationBar;
    this.readNowTv = readNowTv;
    this.refreshGroup = refreshGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The layout's own root, whether or not inflate attached it to a parent.
    return rootView;
  }

  @NonNull
  public static ActBookDeatilLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent: no container layout params, nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActBookDeatilLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.act_book_deatil_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Because inflate ran with attach false, root is the layout root itself and not parent, in
    // both branches.
    return bind(root);
  }

  @NonNull
  public static ActBookDeatilLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // A break from this block skips the return and falls to the throw, with id holding the id that
    // was not found.
    missingId: {
      id = R.id.add_shelf_rl;
      View addShelfRl = ViewBindings.findChildViewById(rootView, id);
      if (addShelfRl == null) {
        break missingId;
      }

      id = R.id.add_shelf_tv;
      TextView addShelfTv = ViewBindings.findChildViewById(rootView, id);
      if (addShelfTv == null) {
        break missingId;
      }

      id = R.id.batch_buy_rl;
      View batchBuyRl = ViewBindings.findChildViewById(rootView, id);
      if (batchBuyRl == null) {
        break missingId;
      }

      id = R.id.batch_tip;
      TextView batchTip = ViewBindings.findChildViewById(rootView, id);
      if (batchTip == null) {
        break missingId;
      }

      id = R.id.comment_list;
      ListView commentList = ViewBindings.findChildViewById(rootView, id);
      if (commentList == null) {
        break missingId;
      }

      id = R.id.navigationBar;
      // Cast to NavigationBar on assignment; a view of another class under this id throws
      // ClassCastException rather than breaking out.
      NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.read_now_tv;
      TextView readNowTv = ViewBindings.findChildViewById(rootView, id);
      if (readNowTv == null) {
        break missingId;
      }

      id = R.id.refreshGroup;
      SmartRefreshLayout refreshGroup = ViewBindings.findChildViewById(rootView, id);
      if (refreshGroup == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActBookDeatilLayoutBinding((LinearLayout) rootView, addShelfRl, addShelfTv,
          batchBuyRl, batchTip, commentList, navigationBar, readNowTv, refreshGroup);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: with add_shelf_rl missing, the very first lookup breaks, none of the other seven
    // ids are searched, and the message names R.id.add_shelf_rl.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
