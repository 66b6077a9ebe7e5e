/*
 * Binds a book card made of a StoreBookCoverView, a name text and the readNumGroup LinearLayout
 * beneath a ConstraintLayout root. Both inflate overloads end in bind, and bind can also be called
 * on a root inflated elsewhere. bind checks book_cover, name and read_num_group in that order and
 * throws on the first absent id with its resource name, so any binding it returns has all three
 * views set.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.reader.view.StoreBookCoverView;

import reader.changdu.com.reader.R;

/**
 * Holds R.layout.store_v3_a15_book_layout. readNumGroup is the root of the included read-count
 * layout, held as a plain view like the other store cards hold it.
 */
public final class StoreV3A15BookLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final StoreBookCoverView bookCover;

  @NonNull
  public final TextView name;

  /**
   * Typed as LinearLayout, so the view found under read_num_group must be a LinearLayout or the
   * assignment in bind fails with a cast error.
   */
  @NonNull
  public final LinearLayout readNumGroup;

  /**
   * Called only from bind, once every lookup has succeeded.
   */
  private StoreV3A15BookLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull StoreBookCoverView bookCover, @NonNull TextView name,
      @NonNull LinearLayout readNumGroup) {
    this.rootView = rootView;
    this.bookCover = bookCover;
    this.name = name;
    this.readNumGroup = readNumGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreV3A15BookLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, giving a detached root without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreV3A15BookLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is left to the check below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.store_v3_a15_book_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreV3A15BookLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // A break on any null leaves id at that lookup's value and jumps past the return to the throw.
    missingId: {
      id = R.id.book_cover;
      StoreBookCoverView bookCover = ViewBindings.findChildViewById(rootView, id);
      if (bookCover == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.read_num_group;
      LinearLayout readNumGroup = ViewBindings.findChildViewById(rootView, id);
      if (readNumGroup == null) {
        break missingId;
      }

      // Runs only after all three lookups pass; a root that is not a ConstraintLayout throws
      // ClassCastException.
      return new StoreV3A15BookLayoutBinding((ConstraintLayout) rootView, bookCover, name,
          readNumGroup);
    }
    // If only read_num_group is missing, the first two lookups pass and the message carries the
    // resource name of R.id.read_num_group.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
