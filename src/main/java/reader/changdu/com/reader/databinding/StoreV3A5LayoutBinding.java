/*
 * Binds store_v3_a5_layout, a book entry with author, desc and name texts, a StoreBookCoverView
 * and a tags RecyclerView under a ConstraintLayout root. inflate builds the view tree and passes
 * its root to bind. bind looks up the five children in declaration order and either returns a
 * binding with all of them set or throws, naming the first missing id. The tags RecyclerView is
 * only located here and is given no adapter or layout manager.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.reader.view.StoreBookCoverView;

import reader.changdu.com.reader.R;

public final class StoreV3A5LayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final StoreBookCoverView bookCover;

  @NonNull
  public final TextView desc;

  @NonNull
  public final TextView name;

  /**
   * Only the RecyclerView itself is held; filling it is left to whoever uses the binding.
   */
  @NonNull
  public final RecyclerView tags;

  /**
   * Private, so every instance comes from bind with all five views present.
   */
  private StoreV3A5LayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView author,
      @NonNull StoreBookCoverView bookCover, @NonNull TextView desc, @NonNull TextView name,
      @NonNull RecyclerView tags) {
    this.rootView = rootView;
    this.author = author;
    this.bookCover = bookCover;
    this.desc = desc;
    this.name = name;
    this.tags = tags;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreV3A5LayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreV3A5LayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params from the container without adding it;
    // the check below adds it when asked and needs parent non-null.
    View root = inflater.inflate(R.layout.store_v3_a5_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreV3A5LayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Breaking out on a null skips the return and leaves id pointing at the view that was not
    // found.
    missingId: {
      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.book_cover;
      StoreBookCoverView bookCover = ViewBindings.findChildViewById(rootView, id);
      if (bookCover == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.tags;
      // Lookups stop at the first failure, so with both desc and tags missing only desc is
      // reported.
      RecyclerView tags = ViewBindings.findChildViewById(rootView, id);
      if (tags == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root and throws ClassCastException otherwise.
      return new StoreV3A5LayoutBinding((ConstraintLayout) rootView, author, bookCover, desc, name,
          tags);
    }
    // Converts the failing id to its package:type/entry name so the message shows which view is
    // absent rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
