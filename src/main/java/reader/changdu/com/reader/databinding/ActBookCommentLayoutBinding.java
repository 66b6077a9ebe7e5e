/*
 * Inflates R.layout.act_book_comment_layout and exposes a reply ListView, an edit group, an
 * included empty-state layout, a navigation bar and a SmartRefreshLayout as final fields. Both
 * inflate overloads end in bind, which finds each child by id in a fixed order. The included
 * empty_layout is wrapped in a NoDataLayoutBinding between the lookups, so its inner views are
 * reached through emptyLayout. The first id that is not found ends bind with a
 * NullPointerException naming that resource.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tormelin.common.view.NavigationBar;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_book_comment_layout. Every field is non-null once bind returns.
 */
public final class ActBookCommentLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView commentReplyList;

  @NonNull
  public final View editGroup;

  @NonNull
  public final NoDataLayoutBinding emptyLayout;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final SmartRefreshLayout refreshGroup;

  /**
   * Private; instances come only from bind, once all five views are in hand.
   */
  private ActBookCommentLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ListView commentReplyList, @NonNull View editGroup,
      @NonNull NoDataLayoutBinding emptyLayout, @NonNull NavigationBar navigationBar,
      @NonNull SmartRefreshLayout refreshGroup) {
    this.rootView = rootView;
    this.commentReplyList = commentReplyList;
    this.editGroup = editGroup;
    this.emptyLayout = emptyLayout;
    this.navigationBar = navigationBar;
    this.refreshGroup = refreshGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActBookCommentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root is built without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActBookCommentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is carried out by the explicit addView below, not by the inflater. The root
    // therefore takes parent's layout params either way, and parent must be non-null when
    // attaching.
    View root = inflater.inflate(R.layout.act_book_comment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActBookCommentLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // The lookups run in this order, starting with comment_reply_list. When several ids are
    // absent, only the earliest one is reported.
    missingId: {
      id = R.id.comment_reply_list;
      ListView commentReplyList = ViewBindings.findChildViewById(rootView, id);
      if (commentReplyList == null) {
        break missingId;
      }

      id = R.id.edit_group;
      View editGroup = ViewBindings.findChildViewById(rootView, id);
      if (editGroup == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      View emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }
      // The empty-state binding is created before navigationBar and refreshGroup are looked up, so
      // it is built even when a later lookup then fails.
      NoDataLayoutBinding binding_emptyLayout = NoDataLayoutBinding.bind(emptyLayout);

      id = R.id.navigationBar;
      NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.refreshGroup;
      SmartRefreshLayout refreshGroup = ViewBindings.findChildViewById(rootView, id);
      if (refreshGroup == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActBookCommentLayoutBinding((LinearLayout) rootView, commentReplyList, editGroup,
          binding_emptyLayout, navigationBar, refreshGroup);
    }
    // Reached only through a break, with id holding the missing view's id. For example, the
    // message names edit_group when comment_reply_list was found but edit_group was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
