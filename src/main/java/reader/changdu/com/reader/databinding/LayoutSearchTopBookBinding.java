/*
 * Wraps the search top-book layout so callers get its root and four child views as typed final
 * fields without repeated lookups. Both inflate overloads end in bind, which finds the children in
 * a fixed order and throws on the first one it cannot find, naming that view's resource. The root
 * must be a LinearLayout.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.reader.view.ConnerMarkView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.layout_search_top_book. Every field is non-null once bind returns.
 */
public final class LayoutSearchTopBookBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final ConnerMarkView markView;

  @NonNull
  public final TextView name;

  @NonNull
  public final View status;

  /**
   * Only bind calls this, and only after each child lookup has returned a non-null view.
   */
  private LayoutSearchTopBookBinding(@NonNull LinearLayout rootView, @NonNull ImageView cover,
      @NonNull ConnerMarkView markView, @NonNull TextView name, @NonNull View status) {
    this.rootView = rootView;
    this.cover = cover;
    this.markView = markView;
    this.name = name;
    this.status = status;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchTopBookBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, and the returned
    // root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchTopBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching
    // happens below instead, which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_search_top_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchTopBookBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // A failed lookup breaks out of this block with id still set to the view it was looking for.
    // For example, if cover is found but mark_view is not, id is R.id.mark_view and the error
    // names that resource.
    missingId: {
      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.mark_view;
      ConnerMarkView markView = ViewBindings.findChildViewById(rootView, id);
      if (markView == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.status;
      View status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new LayoutSearchTopBookBinding((LinearLayout) rootView, cover, markView, name, status);
    }
    // Runs only after a break, because a full match returns from inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
