/*
 * Binds the main_tab_item_layout views, an icon, the RoundedImageView redPoint, redPointText and
 * tabTitle, all under a ConstraintLayout root. inflate creates the layout and passes its root to
 * bind, while bind alone works on a view inflated elsewhere. bind finds the four children in order
 * and throws on the first one that is missing, naming its resource. On success every public field
 * is non-null and is never reassigned.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.changu.imageviewlib.roundimageview.RoundedImageView;

import reader.changdu.com.reader.R;

public final class MainTabItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RoundedImageView redPoint;

  @NonNull
  public final TextView redPointText;

  @NonNull
  public final TextView tabTitle;

  /**
   * Only bind calls this, after all four lookups have returned views.
   */
  private MainTabItemLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull RoundedImageView redPoint, @NonNull TextView redPointText,
      @NonNull TextView tabTitle) {
    this.rootView = rootView;
    this.icon = icon;
    this.redPoint = redPoint;
    this.redPointText = redPointText;
    this.tabTitle = tabTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainTabItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null; the root is added after inflation by
   * addView, not by the inflater.
   */
  @NonNull
  public static MainTabItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.main_tab_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainTabItemLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Breaking out skips the return, so the code after the block handles only the missing-view
    // case, with id left at the lookup that failed.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.red_point;
      // Declared as RoundedImageView, so the view under red_point must be of that class or the
      // assignment fails with a cast error.
      RoundedImageView redPoint = ViewBindings.findChildViewById(rootView, id);
      if (redPoint == null) {
        break missingId;
      }

      id = R.id.red_point_text;
      TextView redPointText = ViewBindings.findChildViewById(rootView, id);
      if (redPointText == null) {
        break missingId;
      }

      id = R.id.tab_title;
      TextView tabTitle = ViewBindings.findChildViewById(rootView, id);
      if (tabTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, and a root of any other type throws
      // ClassCastException here.
      return new MainTabItemLayoutBinding((ConstraintLayout) rootView, icon, redPoint,
          redPointText, tabTitle);
    }
    // For example, if only red_point is absent, the icon lookup passes, id equals R.id.red_point
    // here, and the message ends in that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
