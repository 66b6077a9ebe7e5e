/*
 * Wraps the app widget's one-view book layout, whose root LinearLayout doubles as layoutBookCover,
 * so no child lookups take place. bind only rejects a null root and casts it, so a root of another
 * type fails with ClassCastException.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import reader.changdu.com.reader.R;

public final class BookShelfAppWidgetLayoutContentBookLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutBookCover;

  private BookShelfAppWidgetLayoutContentBookLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutBookCover) {
    this.rootView = rootView;
    this.layoutBookCover = layoutBookCover;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookShelfAppWidgetLayoutContentBookLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookShelfAppWidgetLayoutContentBookLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; when attachToParent is true, parent must be non-null for the
    // addView call.
    View root = inflater.inflate(R.layout.book_shelf_app_widget_layout_content_book_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookShelfAppWidgetLayoutContentBookLayoutBinding bind(@NonNull View rootView) {
    // This explicit check gives a NullPointerException named rootView before any cast is tried.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Same object as rootView, so getRoot and layoutBookCover return one view.
    LinearLayout layoutBookCover = (LinearLayout) rootView;

    return new BookShelfAppWidgetLayoutContentBookLayoutBinding((LinearLayout) rootView,
        layoutBookCover);
  }
}
