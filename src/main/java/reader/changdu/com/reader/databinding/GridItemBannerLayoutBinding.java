/*
 * Binds a LinearLayout-rooted banner item layout to a SpaceView, two ImageViews and two TextViews.
 * Either inflate overload creates the tree and hands it to bind, which checks bg, book_big,
 * book_small, subTitle and title in that order. Only when all five are present does bind call the
 * private constructor. Any absent id ends binding with a NullPointerException that names it.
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

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.grid_item_banner_layout. Every field is non-null once bind returns.
 */
public final class GridItemBannerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SpaceView bg;

  @NonNull
  public final ImageView bookBig;

  @NonNull
  public final ImageView bookSmall;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  /**
   * The constructor only stores references and validates nothing, which is why bind checks every
   * view for null before calling it.
   */
  private GridItemBannerLayoutBinding(@NonNull LinearLayout rootView, @NonNull SpaceView bg,
      @NonNull ImageView bookBig, @NonNull ImageView bookSmall, @NonNull TextView subTitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.bg = bg;
    this.bookBig = bookBig;
    this.bookSmall = bookSmall;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout passed to bind, typed narrowly so callers need no cast.
    return rootView;
  }

  @NonNull
  public static GridItemBannerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridItemBannerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed but attach is false, so the returned view is the layout root, not parent.
    // addView below then attaches it when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.grid_item_banner_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridItemBannerLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.bg;
      SpaceView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.book_big;
      ImageView bookBig = ViewBindings.findChildViewById(rootView, id);
      if (bookBig == null) {
        break missingId;
      }

      id = R.id.book_small;
      ImageView bookSmall = ViewBindings.findChildViewById(rootView, id);
      if (bookSmall == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new GridItemBannerLayoutBinding((LinearLayout) rootView, bg, bookBig, bookSmall,
          subTitle, title);
    }
    // If subTitle is the first missing view, id holds R.id.subTitle and the message ends with
    // id/subTitle. title is not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
