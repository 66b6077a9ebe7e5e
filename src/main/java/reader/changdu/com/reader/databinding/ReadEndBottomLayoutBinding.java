/*
 * Binds the bottom bar of the read-end layout, giving a LinearLayout root, an ImageView and a
 * TextView. The inflate overloads create the views and hand the root to bind, which requires both
 * children to exist. When one is missing, bind throws with that child's resource name and no
 * binding is returned.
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
 * Holds the views of R.layout.read_end_bottom_layout. Every field is non-null once bind returns.
 */
public final class ReadEndBottomLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addShelfIm;

  @NonNull
  public final TextView readNowTv;

  private ReadEndBottomLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView addShelfIm,
      @NonNull TextView readNowTv) {
    this.rootView = rootView;
    this.addShelfIm = addShelfIm;
    this.readNowTv = readNowTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadEndBottomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadEndBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root comes back unattached even if attachToParent is true. Attaching is done by hand so
    // that bind receives the layout root rather than the parent.
    View root = inflater.inflate(R.layout.read_end_bottom_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadEndBottomLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // add_shelf_im is checked first, so if both children are missing the error names add_shelf_im.
    missingId: {
      id = R.id.add_shelf_im;
      ImageView addShelfIm = ViewBindings.findChildViewById(rootView, id);
      if (addShelfIm == null) {
        break missingId;
      }

      id = R.id.read_now_tv;
      TextView readNowTv = ViewBindings.findChildViewById(rootView, id);
      if (readNowTv == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ReadEndBottomLayoutBinding((LinearLayout) rootView, addShelfIm, readNowTv);
    }
    // id is the last value assigned before the break, which is the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
