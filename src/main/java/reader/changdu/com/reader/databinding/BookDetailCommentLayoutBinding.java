/*
 * Binds R.layout.book_detail_comment_layout, which holds a comment RecyclerView, a comment_count
 * TextView, a not_comment view, a show_book_comment view and a to_comment TextView. bind resolves
 * these five ids one after another under the root. It leaves at the first null with a
 * NullPointerException naming the id. When all are found, the binding is built with the root cast
 * to LinearLayout. inflate only creates the tree and passes its root to bind.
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
 * Holds the views of R.layout.book_detail_comment_layout. Every field is non-null once bind returns.
 */
public final class BookDetailCommentLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView commentContentList;

  @NonNull
  public final TextView commentCount;

  /**
   * notComment and showBookComment are plain Views, so bind places no requirement on their
   * concrete class.
   */
  @NonNull
  public final View notComment;

  @NonNull
  public final View showBookComment;

  @NonNull
  public final TextView toComment;

  /**
   * The constructor is private, so the only way to get an instance is through bind, which passes
   * no null argument.
   */
  private BookDetailCommentLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView commentContentList, @NonNull TextView commentCount,
      @NonNull View notComment, @NonNull View showBookComment, @NonNull TextView toComment) {
    this.rootView = rootView;
    this.commentContentList = commentContentList;
    this.commentCount = commentCount;
    this.notComment = notComment;
    this.showBookComment = showBookComment;
    this.toComment = toComment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailCommentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailCommentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the value is always the layout root, which bind expects. Attaching to
    // parent happens in the following step.
    View root = inflater.inflate(R.layout.book_detail_comment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailCommentLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // There are five lookups in order: comment_content_list, comment_count, not_comment,
    // show_book_comment, to_comment. The first missing one decides the message.
    missingId: {
      id = R.id.comment_content_list;
      RecyclerView commentContentList = ViewBindings.findChildViewById(rootView, id);
      if (commentContentList == null) {
        break missingId;
      }

      id = R.id.comment_count;
      TextView commentCount = ViewBindings.findChildViewById(rootView, id);
      if (commentCount == null) {
        break missingId;
      }

      id = R.id.not_comment;
      View notComment = ViewBindings.findChildViewById(rootView, id);
      if (notComment == null) {
        break missingId;
      }

      id = R.id.show_book_comment;
      View showBookComment = ViewBindings.findChildViewById(rootView, id);
      if (showBookComment == null) {
        break missingId;
      }

      id = R.id.to_comment;
      TextView toComment = ViewBindings.findChildViewById(rootView, id);
      if (toComment == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new BookDetailCommentLayoutBinding((LinearLayout) rootView, commentContentList,
          commentCount, notComment, showBookComment, toComment);
    }
    // For example, with only to_comment absent, id is R.id.to_comment here and the message ends
    // with its entry name, to_comment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
