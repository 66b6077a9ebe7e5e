/*
 * Binds the widget's discover button layout: a FrameLayout root with two bound children, a
 * FrameLayout and a TextView. bind finds both by ID and builds the instance only if both exist.
 * Unlike the single-view layouts, layoutDiscover here is looked up by ID rather than cast from the
 * root.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

public final class BookShelfAppWidgetLayoutContentDiscoverButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout layoutDiscover;

  @NonNull
  public final TextView tvDiscover;

  private BookShelfAppWidgetLayoutContentDiscoverButtonLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout layoutDiscover, @NonNull TextView tvDiscover) {
    this.rootView = rootView;
    this.layoutDiscover = layoutDiscover;
    this.tvDiscover = tvDiscover;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookShelfAppWidgetLayoutContentDiscoverButtonLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookShelfAppWidgetLayoutContentDiscoverButtonLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching. If attachToParent is true with a null parent, the addView call
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.book_shelf_app_widget_layout_content_discover_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookShelfAppWidgetLayoutContentDiscoverButtonLayoutBinding bind(
      @NonNull View rootView) {
    int id;
    // id tracks the current lookup. If layout_discover is found but tv_discover is not, id ends as
    // R.id.tv_discover.
    missingId: {
      id = R.id.layout_discover;
      FrameLayout layoutDiscover = ViewBindings.findChildViewById(rootView, id);
      if (layoutDiscover == null) {
        break missingId;
      }

      id = R.id.tv_discover;
      TextView tvDiscover = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscover == null) {
        break missingId;
      }

      return new BookShelfAppWidgetLayoutContentDiscoverButtonLayoutBinding((FrameLayout) rootView,
          layoutDiscover, tvDiscover);
    }
    // Reports the missing child by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
