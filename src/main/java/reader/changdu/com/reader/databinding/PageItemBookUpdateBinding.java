/*
 * Binds the book-update page item layout, exposing its LinearLayout root and six children, among
 * them a FrameLayout, as final fields. Callers either inflate through this class or pass an
 * already inflated root to bind. bind resolves each child by id and either builds the binding or
 * throws for the first id it cannot find. Once built, the binding only holds these references and
 * never changes them.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.page_item_book_update. Every field is non-null once bind returns.
 */
public final class PageItemBookUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final TextView bookName;

  @NonNull
  public final TextView changeUpdate;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final FrameLayout mainRoot;

  @NonNull
  public final TextView progress;

  /**
   * Private, so every instance comes from bind, whose lookups guarantee each view argument is
   * non-null.
   */
  private PageItemBookUpdateBinding(@NonNull LinearLayout rootView, @NonNull TextView author,
      @NonNull TextView bookName, @NonNull TextView changeUpdate, @NonNull ImageView cover,
      @NonNull FrameLayout mainRoot, @NonNull TextView progress) {
    this.rootView = rootView;
    this.author = author;
    this.bookName = bookName;
    this.changeUpdate = changeUpdate;
    this.cover = cover;
    this.mainRoot = mainRoot;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageItemBookUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent and no attaching, so the caller adds getRoot() to a container
    // later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageItemBookUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here even when attaching is wanted, so the inflater returns the
    // layout's own root rather than the parent. bind needs that root, and addView below does the
    // attaching.
    View root = inflater.inflate(R.layout.page_item_book_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageItemBookUpdateBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // The lookups run in a fixed order and stop at the first miss, so only one missing view is
    // reported per call even if several are absent.
    missingId: {
      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.book_name;
      TextView bookName = ViewBindings.findChildViewById(rootView, id);
      if (bookName == null) {
        break missingId;
      }

      id = R.id.change_update;
      TextView changeUpdate = ViewBindings.findChildViewById(rootView, id);
      if (changeUpdate == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      // main_root is looked up among the root's descendants, so it is a child FrameLayout and is
      // separate from the LinearLayout kept in rootView.
      id = R.id.main_root;
      FrameLayout mainRoot = ViewBindings.findChildViewById(rootView, id);
      if (mainRoot == null) {
        break missingId;
      }

      id = R.id.progress;
      TextView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new PageItemBookUpdateBinding((LinearLayout) rootView, author, bookName, changeUpdate,
          cover, mainRoot, progress);
    }
    // Turns the numeric id left by the failed step into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
