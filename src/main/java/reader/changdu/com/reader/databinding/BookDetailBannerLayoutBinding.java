/*
 * Binds R.layout.book_detail_banner_layout. bind finds an ImageView with id banner and then a view
 * with id banner_group under the LinearLayout root, and keeps both with the root in final fields.
 * inflate creates that tree, optionally adds it to a parent, and returns the result of bind.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.book_detail_banner_layout. Every field is non-null once bind returns.
 */
public final class BookDetailBannerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView banner;

  /**
   * Held as a plain View, so any view class under banner_group is accepted.
   */
  @NonNull
  public final View bannerGroup;

  private BookDetailBannerLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView banner,
      @NonNull View bannerGroup) {
    this.rootView = rootView;
    this.banner = banner;
    this.bannerGroup = bannerGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailBannerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument inflate with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailBannerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.book_detail_banner_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailBannerLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // If both views are absent, the exception names banner, because it is checked first.
    missingId: {
      id = R.id.banner;
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.banner_group;
      View bannerGroup = ViewBindings.findChildViewById(rootView, id);
      if (bannerGroup == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new BookDetailBannerLayoutBinding((LinearLayout) rootView, banner, bannerGroup);
    }
    // Every break leads here; a successful bind returns from inside the block and never reaches
    // this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
