/*
 * Binds the bookshelf app widget's main layout: a LinearLayout root with header, sign-in and
 * content areas. bind resolves six child views by ID in field order and fails on the first one
 * missing. layoutMain is not looked up at all but is the root itself cast to LinearLayout. The
 * inflate overloads only create the view tree and delegate to bind, so both paths apply the same
 * checks.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

public final class BookShelfAppWidgetLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivSignin;

  @NonNull
  public final FrameLayout layoutContent;

  @NonNull
  public final LinearLayout layoutHeader;

  /**
   * Same object as the root returned by getRoot.
   */
  @NonNull
  public final LinearLayout layoutMain;

  @NonNull
  public final LinearLayout layoutSignin;

  @NonNull
  public final TextView tvSignin;

  private BookShelfAppWidgetLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLogo,
      @NonNull ImageView ivSignin, @NonNull FrameLayout layoutContent,
      @NonNull LinearLayout layoutHeader, @NonNull LinearLayout layoutMain,
      @NonNull LinearLayout layoutSignin, @NonNull TextView tvSignin) {
    this.rootView = rootView;
    this.ivLogo = ivLogo;
    this.ivSignin = ivSignin;
    this.layoutContent = layoutContent;
    this.layoutHeader = layoutHeader;
    this.layoutMain = layoutMain;
    this.layoutSignin = layoutSignin;
    this.tvSignin = tvSignin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookShelfAppWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookShelfAppWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here lets parent supply layout parameters without attaching. When
    // attachToParent is true, parent must be non-null, since calling addView on null throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.book_shelf_app_widget_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookShelfAppWidgetLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the lookup in progress, so on break it names the missing view. If
    // iv_logo and iv_signin are found but layout_content is not, id ends as R.id.layout_content.
    missingId: {
      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_signin;
      ImageView ivSignin = ViewBindings.findChildViewById(rootView, id);
      if (ivSignin == null) {
        break missingId;
      }

      id = R.id.layout_content;
      FrameLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_header;
      LinearLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      // No lookup and no null check here: the root must already be a LinearLayout, otherwise this
      // cast throws ClassCastException rather than the missing-view error.
      LinearLayout layoutMain = (LinearLayout) rootView;

      id = R.id.layout_signin;
      LinearLayout layoutSignin = ViewBindings.findChildViewById(rootView, id);
      if (layoutSignin == null) {
        break missingId;
      }

      id = R.id.tv_signin;
      TextView tvSignin = ViewBindings.findChildViewById(rootView, id);
      if (tvSignin == null) {
        break missingId;
      }

      return new BookShelfAppWidgetLayoutBinding((LinearLayout) rootView, ivLogo, ivSignin,
          layoutContent, layoutHeader, layoutMain, layoutSignin, tvSignin);
    }
    // Resource name of the first absent child, used in the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
