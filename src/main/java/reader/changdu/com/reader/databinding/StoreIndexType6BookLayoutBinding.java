/*
 * Binds a book item layout: a name TextView, a cover ImageView and a read-count TextView under a
 * LinearLayout root. inflate creates the view and defers to bind, which looks up book_name, cover
 * and read_num in that order. The binding is built only when all three are found. Otherwise the
 * first missing id in that order is reported by resource name through a NullPointerException.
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

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.store_index_type6_book_layout. Every field is non-null once bind returns.
 */
public final class StoreIndexType6BookLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up first in bind, so a layout missing every child reports book_name.
   */
  @NonNull
  public final TextView bookName;

  @NonNull
  public final ImageView cover;

  /**
   * Looked up last: if book_name and cover exist but this is absent, the error names read_num.
   */
  @NonNull
  public final TextView readNum;

  private StoreIndexType6BookLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bookName, @NonNull ImageView cover, @NonNull TextView readNum) {
    this.rootView = rootView;
    this.bookName = bookName;
    this.cover = cover;
    this.readNum = readNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreIndexType6BookLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreIndexType6BookLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens in the next step and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.store_index_type6_book_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreIndexType6BookLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each lookup overwrites id before testing the result, so after a break id names exactly the
    // view that was not found.
    missingId: {
      id = R.id.book_name;
      TextView bookName = ViewBindings.findChildViewById(rootView, id);
      if (bookName == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.read_num;
      TextView readNum = ViewBindings.findChildViewById(rootView, id);
      if (readNum == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new StoreIndexType6BookLayoutBinding((LinearLayout) rootView, bookName, cover, readNum);
    }
    // getResourceName converts the failing id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
