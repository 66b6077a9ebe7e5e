/*
 * Binds the views of book_comment_detail_comment for one inflated copy of that layout. inflate
 * creates the view tree, optionally attaches it to a parent, and hands the root to bind, which
 * finds eight child views by id in a fixed order. Either all eight are found and wrapped with the
 * root in a new instance, or a NullPointerException names the first one missing.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.book_comment_detail_comment. Every field is non-null once bind returns.
 */
public final class BookCommentDetailCommentBinding implements ViewBinding {
  /**
   * The outer LinearLayout returned by getRoot. It is distinct from childGroup and childGroupRoot,
   * which are LinearLayouts found below it, since the lookup only searches the root's descendants.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView child1;

  @NonNull
  public final TextView child2;

  @NonNull
  public final TextView child3;

  @NonNull
  public final TextView child4;

  @NonNull
  public final TextView child5;

  @NonNull
  public final LinearLayout childGroup;

  @NonNull
  public final LinearLayout childGroupRoot;

  @NonNull
  public final TextView childMore;

  /**
   * Stores references, not copies, so changes made through these fields act on the live views in
   * the tree.
   */
  private BookCommentDetailCommentBinding(@NonNull LinearLayout rootView, @NonNull TextView child1,
      @NonNull TextView child2, @NonNull TextView child3, @NonNull TextView child4,
      @NonNull TextView child5, @NonNull LinearLayout childGroup,
      @NonNull LinearLayout childGroupRoot, @NonNull TextView childMore) {
    this.rootView = rootView;
    this.child1 = child1;
    this.child2 = child2;
    this.child3 = child3;
    this.child4 = child4;
    this.child5 = child5;
    this.childGroup = childGroup;
    this.childGroupRoot = childGroupRoot;
    this.childMore = childMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookCommentDetailCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookCommentDetailCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.book_comment_detail_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookCommentDetailCommentBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.child1;
      // All five child text views are required, so a layout must declare every one of these ids.
      // For example, with only child1 to child3 declared, bind throws naming child4.
      TextView child1 = ViewBindings.findChildViewById(rootView, id);
      if (child1 == null) {
        break missingId;
      }

      id = R.id.child2;
      TextView child2 = ViewBindings.findChildViewById(rootView, id);
      if (child2 == null) {
        break missingId;
      }

      id = R.id.child3;
      TextView child3 = ViewBindings.findChildViewById(rootView, id);
      if (child3 == null) {
        break missingId;
      }

      id = R.id.child4;
      TextView child4 = ViewBindings.findChildViewById(rootView, id);
      if (child4 == null) {
        break missingId;
      }

      id = R.id.child5;
      TextView child5 = ViewBindings.findChildViewById(rootView, id);
      if (child5 == null) {
        break missingId;
      }

      id = R.id.child_group;
      // The declared LinearLayout type is enforced by the cast on assignment, so a view with id
      // child_group of another class throws ClassCastException here.
      LinearLayout childGroup = ViewBindings.findChildViewById(rootView, id);
      if (childGroup == null) {
        break missingId;
      }

      id = R.id.child_group_root;
      LinearLayout childGroupRoot = ViewBindings.findChildViewById(rootView, id);
      if (childGroupRoot == null) {
        break missingId;
      }

      id = R.id.child_more;
      TextView childMore = ViewBindings.findChildViewById(rootView, id);
      if (childMore == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new BookCommentDetailCommentBinding((LinearLayout) rootView, child1, child2, child3,
          child4, child5, childGroup, childGroupRoot, childMore);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so id is always the last id assigned in the block, which is
    // the one whose lookup returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
