/*
 * Inflates R.layout.act_comment_detail_layout and exposes a reply ListView, an edit view and a
 * SmartRefreshLayout as final fields. Both inflate overloads end in bind, which looks up the three
 * ids in order and builds the binding only if all are present. The first missing id ends bind with
 * a NullPointerException that names the resource.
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

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_comment_detail_layout. Every field is non-null once bind returns.
 */
public final class ActCommentDetailLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView commentReplyList;

  @NonNull
  public final View editView;

  @NonNull
  public final SmartRefreshLayout refreshGroup;

  /**
   * Private, so only bind creates instances, and only after all three lookups succeed.
   */
  private ActCommentDetailLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ListView commentReplyList, @NonNull View editView,
      @NonNull SmartRefreshLayout refreshGroup) {
    this.rootView = rootView;
    this.commentReplyList = commentReplyList;
    this.editView = editView;
    this.refreshGroup = refreshGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActCommentDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActCommentDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; the addView below does when asked, which needs a non-null
    // parent. The root takes parent's layout params in both cases.
    View root = inflater.inflate(R.layout.act_comment_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActCommentDetailLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // A null result breaks out of this block. id keeps the failing lookup's id for the message
    // after it.
    missingId: {
      id = R.id.comment_reply_list;
      ListView commentReplyList = ViewBindings.findChildViewById(rootView, id);
      if (commentReplyList == null) {
        break missingId;
      }

      id = R.id.edit_view;
      View editView = ViewBindings.findChildViewById(rootView, id);
      if (editView == null) {
        break missingId;
      }

      id = R.id.refreshGroup;
      SmartRefreshLayout refreshGroup = ViewBindings.findChildViewById(rootView, id);
      if (refreshGroup == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActCommentDetailLayoutBinding((LinearLayout) rootView, commentReplyList, editView,
          refreshGroup);
    }
    // For example, when comment_reply_list and edit_view are found but refreshGroup is not, id is
    // R.id.refreshGroup and its name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
