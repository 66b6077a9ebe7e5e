/*
 * Binds the last-read panel: a SpaceView background, a StoreBookCoverView, book and chapter name
 * TextViews, a close ImageView and a read TextView under a LinearLayout root. Both inflate
 * overloads call bind, which looks up the six ids in a fixed order from bg to to_read. bind
 * returns a binding only when all six are found. Otherwise it throws a NullPointerException naming
 * the first missing resource.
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

import com.tormelin.common.view.SpaceView;
import com.tormelin.reader.view.StoreBookCoverView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.store_read_last_layout. Every field is non-null once bind returns.
 */
public final class StoreReadLastLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under R.id.bg, the first of the six lookups.
   */
  @NonNull
  public final SpaceView bg;

  /**
   * Typed as StoreBookCoverView, so the view under book_cover must be that class or the generic
   * lookup fails on assignment with ClassCastException.
   */
  @NonNull
  public final StoreBookCoverView bookCover;

  @NonNull
  public final TextView bookName;

  @NonNull
  public final TextView chapterName;

  /**
   * Found under R.id.close, checked fifth.
   */
  @NonNull
  public final ImageView close;

  /**
   * Looked up last: if the first five are present and this one is absent, the error names to_read.
   */
  @NonNull
  public final TextView toRead;

  private StoreReadLastLayoutBinding(@NonNull LinearLayout rootView, @NonNull SpaceView bg,
      @NonNull StoreBookCoverView bookCover, @NonNull TextView bookName,
      @NonNull TextView chapterName, @NonNull ImageView close, @NonNull TextView toRead) {
    this.rootView = rootView;
    this.bg = bg;
    this.bookCover = bookCover;
    this.bookName = bookName;
    this.chapterName = chapterName;
    this.close = close;
    this.toRead = toRead;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreReadLastLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreReadLastLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false only sets layout params. A null parent combined
    // with attachToParent set to true throws at addView.
    View root = inflater.inflate(R.layout.store_read_last_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreReadLastLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each of the six steps sets id before its lookup. With several views missing, only the first
    // in order from bg to to_read is reported.
    missingId: {
      id = R.id.bg;
      SpaceView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.book_cover;
      StoreBookCoverView bookCover = ViewBindings.findChildViewById(rootView, id);
      if (bookCover == null) {
        break missingId;
      }

      id = R.id.book_name;
      TextView bookName = ViewBindings.findChildViewById(rootView, id);
      if (bookName == null) {
        break missingId;
      }

      id = R.id.chapter_name;
      TextView chapterName = ViewBindings.findChildViewById(rootView, id);
      if (chapterName == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.to_read;
      TextView toRead = ViewBindings.findChildViewById(rootView, id);
      if (toRead == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new StoreReadLastLayoutBinding((LinearLayout) rootView, bg, bookCover, bookName,
          chapterName, close, toRead);
    }
    // Resolves the id left by the failed step into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
