/*
 * Binds the app widget's four-title layout: a LinearLayout root that is also exposed as
 * layoutBookTitle, with four TextViews for titles 1 to 4. bind casts the root first, then looks up
 * the four text views by ID in order, and builds the instance only when all four exist. inflate
 * creates the tree and delegates to bind, so inflated and existing views go through the same
 * checks.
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

public final class BookShelfAppWidgetLayoutContentBookTitleLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root itself rather than a child; equal to getRoot.
   */
  @NonNull
  public final LinearLayout layoutBookTitle;

  @NonNull
  public final TextView tvBookTitle1;

  @NonNull
  public final TextView tvBookTitle2;

  @NonNull
  public final TextView tvBookTitle3;

  @NonNull
  public final TextView tvBookTitle4;

  private BookShelfAppWidgetLayoutContentBookTitleLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutBookTitle, @NonNull TextView tvBookTitle1,
      @NonNull TextView tvBookTitle2, @NonNull TextView tvBookTitle3,
      @NonNull TextView tvBookTitle4) {
    this.rootView = rootView;
    this.layoutBookTitle = layoutBookTitle;
    this.tvBookTitle1 = tvBookTitle1;
    this.tvBookTitle2 = tvBookTitle2;
    this.tvBookTitle3 = tvBookTitle3;
    this.tvBookTitle4 = tvBookTitle4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookShelfAppWidgetLayoutContentBookTitleLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookShelfAppWidgetLayoutContentBookTitleLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only supplies layout parameters here. Attaching happens below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.book_shelf_app_widget_layout_content_book_title_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookShelfAppWidgetLayoutContentBookTitleLayoutBinding bind(
      @NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type throws ClassCastException
      // even when all title views exist.
      LinearLayout layoutBookTitle = (LinearLayout) rootView;

      // id is updated before each search. If tv_book_title_3 is absent, the break leaves id at
      // R.id.tv_book_title_3 and that name goes into the error.
      id = R.id.tv_book_title_1;
      TextView tvBookTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvBookTitle1 == null) {
        break missingId;
      }

      id = R.id.tv_book_title_2;
      TextView tvBookTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvBookTitle2 == null) {
        break missingId;
      }

      id = R.id.tv_book_title_3;
      TextView tvBookTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (tvBookTitle3 == null) {
        break missingId;
      }

      id = R.id.tv_book_title_4;
      TextView tvBookTitle4 = ViewBindings.findChildViewById(rootView, id);
      if (tvBookTitle4 == null) {
        break missingId;
      }

      return new BookShelfAppWidgetLayoutContentBookTitleLayoutBinding((LinearLayout) rootView,
          layoutBookTitle, tvBookTitle1, tvBookTitle2, tvBookTitle3, tvBookTitle4);
    }
    // Formats the full resource name of the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
